/*
 * Callback contract taking a finished purchase together with its billing result.
 */
package mobi.quarador.music.standard.util;

public interface PurchaseResultListener {
    void onResult(Purchase purchase, IabResult result);
}
