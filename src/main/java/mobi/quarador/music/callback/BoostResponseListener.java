package mobi.quarador.music.callback;

/**
 * Outcome of EscapexApi.addSuperStar: the stars given and the hearts they cost (0 with credits).
 */
public interface BoostResponseListener {
    void onSuccess(int stars, int heartsCost);

    void onFailure();
}
