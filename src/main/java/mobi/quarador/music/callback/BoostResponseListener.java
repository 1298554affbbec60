package mobi.quarador.music.callback;

/**
 * Outcome of EscapexApi.addSuperStar: the stars given and the hearts they cost (0 with credits).
 */
public interface BoostResponseListener {
    void onSuccess(int stars, int heartsCost);

    void onFailure();

    /** The server's refusal of the stars asked for, with its error_code and error_msg. */
    default void onRefused(int stars, int errorCode, String errorMsg) {
        onFailure();
    }
}
