package mobi.quarador.music.standard.util;

/**
 * Called once a boost purchase has been completed and the account refreshed.
 */
public interface BoostCallback {
    /**
     * IapManager calls this on the main looper when the account query starts.
     */
    void onBoostFinished();
}
