/*
 * Single no-argument callback for reporting that an operation failed.
 */
package mobi.quarador.music.callback;

public interface ErrorListener {
    void onError();
}
