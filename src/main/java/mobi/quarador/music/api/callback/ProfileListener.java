package mobi.quarador.music.api.callback;

/**
 * Outcome of EscapexApi.fetchUserProfile: the user id, a rejected account (error code 1), or any
 * other error.
 */
public interface ProfileListener {
    void onSuccess(long userId);

    void onRejected();

    void onError();
}
