/*
 * Outcome callbacks that DeleteReplyTask fires when a reply deletion finishes.
 */
package mobi.quarador.music.standard.mainView.adapter;

interface DeleteReplyListener {
    void onSuccess();
    void onFailure();
}
