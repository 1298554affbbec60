package mobi.quarador.music.api;

import mobi.quarador.music.standard.domain.ReplyBean;

// for communication with UI thread
public interface ReplyUploadListener {
    // called with the uploaded reply
    void onSuccess(ReplyBean reply);

    void onError(String errorMessage); // for general error

    /**
     * Chosen when the error message contains "block", ignoring case.
     */
    void onBlocked(); // specific error for blocked user
}
