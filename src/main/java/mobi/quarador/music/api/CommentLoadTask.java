package mobi.quarador.music.api;

import android.os.AsyncTask;

import java.util.List;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.ReplyBean;

/**
 * Loads the newest page of a comment's replies, oldest first; execute(notzzId, commentId).
 */
public abstract class CommentLoadTask extends AsyncTask<Long, Void, List<ReplyBean>> {

    protected abstract void onPositive(List<ReplyBean> replies);

    protected abstract void onNegative(String msg);

    @Override
    protected List<ReplyBean> doInBackground(Long... ids) {
        return DDBManager.instance.queryReplyList2(ids[0], ids[1], 0, null);
    }

    @Override
    protected void onPostExecute(List<ReplyBean> replies) {
        if (replies == null) {
            onNegative("replies could not be loaded");
        } else {
            onPositive(replies);
        }
    }
}
