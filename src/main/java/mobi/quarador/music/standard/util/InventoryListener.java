package mobi.quarador.music.standard.util;

/** Told when IabHelper.queryInventoryAsync has finished. */
public interface InventoryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
