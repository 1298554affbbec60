/*
 * Receives LikeSyncTask's outcome: onSuccess after the hearts cache reset, otherwise onFailure.
 */
package mobi.quarador.music.api;

public interface LikeSyncListener {
    void onSuccess();
    void onFailure();
}
