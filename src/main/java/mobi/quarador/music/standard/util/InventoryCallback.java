/*
 * Handles the result of the inventory query that SetupListener starts. It copies the product's
 * price and currency into the shared SubscriptionManager and sets superFan from whether a purchase
 * of productId exists. It does nothing after dispose has cleared iabHelper, and on a failed query
 * it only logs.
 */
package mobi.quarador.music.standard.util;

import android.util.Log;

final class InventoryCallback implements InventoryListener {
    private final SubscriptionManager subscriptionManager;

    InventoryCallback(SubscriptionManager sub) {
        subscriptionManager = sub;
    }

    @Override
    public final void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
        if (subscriptionManager.iabHelper == null) {
			// No need to work if disposed
        } else if (result.isFailure()) {
            Log.e(SubscriptionManager.TAG, "Failed to query inventory: " + result);
        } else {
            final SkuDetails skuDetails = inventory.getSkuDetails(subscriptionManager.productId);
            if (skuDetails != null) {
                subscriptionManager.localPriceCurrency = skuDetails.priceCurrencyCode;
                subscriptionManager.localPrice = skuDetails.price;
            }

            final Purchase purchase = inventory.getPurchase(subscriptionManager.productId);
            // superFan is overwritten on every successful query, so a missing purchase turns an
            // earlier true back to false.
            subscriptionManager.superFan = purchase != null;

            new StringBuilder("isSuperFan: ").append(subscriptionManager.superFan);

            subscriptionManager.getLocalPrice();
        }
    }
}
