package mobi.quarador.music.standard.util;

/** Told when IabHelper.consumeAsync has finished consuming a purchase. */
public interface OnPurchaseFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
}
