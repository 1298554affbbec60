package mobi.quarador.music.dynamo.user;

import android.os.AsyncTask;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.SuperStar;

/**
 * Reads a user's name, icon and stars on a post in the background; the result may be null.
 */
public final class UserInfoTask extends AsyncTask<Void, Void, SuperStar> {

    private final long userId;
    private final long notzzId;
    private final UserInfoCallback callback;

    public UserInfoTask(long userId, long notzzId, UserInfoCallback callback) {
        this.userId = userId;
        this.notzzId = notzzId;
        this.callback = callback;
    }

    @Override
    protected SuperStar doInBackground(Void... params) {
        return DDBManager.instance.queryUserInfoAndStarCount2(userId, notzzId);
    }

    @Override
    protected void onPostExecute(SuperStar superStar) {
        callback.onUserInfo(superStar);
    }
}
