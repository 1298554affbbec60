package mobi.quarador.music.standard.util;

/** Told when a purchase flow started by IabHelper.launchPurchaseFlow has finished. */
public interface PurchaseListener {
    void onPurchaseFinished(IabResult result, Purchase purchase);
}
