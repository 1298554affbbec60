package mobi.quarador.music.dynamo;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.api.callback.ProfileListener;

/**
 * Fetches the user's id from the server profile into holder[0]; the profile fetch also saves it
 * to SysApplication.userId and the "userId" preference for later reads.
 */
final class UserIdTask implements Runnable, ProfileListener {

    final DDBManager manager;
    final long[] holder;

    UserIdTask(DDBManager manager, long[] holder) {
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public final void run() {
        EscapexApi.fetchUserProfile(this);
    }

    @Override
    public final void onSuccess(long userId) {
        holder[0] = userId;
    }

    @Override
    public final void onRejected() {
    }

    @Override
    public final void onError() {
    }
}
