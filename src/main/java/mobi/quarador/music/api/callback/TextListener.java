package mobi.quarador.music.api.callback;

/**
 * Receives a successful reply's raw body, or hears of an unsuccessful reply.
 */
public interface TextListener {
    void onResponse(String body);

    void onFailure();
}
