package mobi.quarador.music.callback;

/**
 * Outcome of a load: onStart when it succeeded, onStop when it failed.
 */
public interface LoadListener {
    void onStart();
    void onStop();
}
