package mobi.quarador.music.config;

/**
 * Told when a config load has run its course; a failed load finishes with no result.
 */
public interface ConfigFinishCallback {
    void onFinish(String result);

    default void onError() {
        onFinish(null);
    }
}
