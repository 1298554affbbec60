package mobi.quarador.music.callback;

/**
 * Two-phase notification: onStart marks the beginning of a load and onStop its end.
 */
public interface LoadListener {
    void onStart();
    void onStop();
}
