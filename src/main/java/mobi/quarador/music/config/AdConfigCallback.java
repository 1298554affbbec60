package mobi.quarador.music.config;

/**
 * Told the body of a successful ad config response, or that the request failed.
 */
public interface AdConfigCallback {
    void onSuccess(String content);
    void onError();
}
