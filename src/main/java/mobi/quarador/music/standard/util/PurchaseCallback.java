/*
 * Receives the outcome of a purchase flow for SubscriptionManager. Failures are logged, and only
 * response -1005 is passed to subsListener as a cancel. A success for the manager's productId
 * hands the token and order id to doServerSubscribe so the server records the subscription. Other
 * skus, and all results after dispose, are ignored.
 */
package mobi.quarador.music.standard.util;

import android.util.Log;

final class PurchaseCallback implements PurchaseListener {
    private final SubscriptionManager subscriptionManager;

    PurchaseCallback(SubscriptionManager sub) {
        subscriptionManager = sub;
    }

    @Override
    public final void onPurchaseFinished(final IabResult result, final Purchase purchase) {
        new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);

        if (subscriptionManager.iabHelper == null) {
			// No need to work if disposed
        } else if (result.isFailure()) {
            Log.e(SubscriptionManager.TAG, "Error purchasing: " + result);
            // Any other failure code only logs, and the listener hears nothing.
            if (result.response == -1005) {
                if (subscriptionManager.subsListener != null) {
                    subscriptionManager.subsListener.onPurchaseCanceled();
                }
            }
        } else if (purchase.sku.equals(subscriptionManager.productId)) {
            final String sku = purchase.sku;
            final String token = purchase.token;
            final boolean autoRenew = purchase.autoRenewing;
            final String orderId = purchase.orderId;

            new StringBuilder("purchase successfully - sku: ").append(sku).append(", token: ").append(token)
                    .append(", autoRenew: ").append(autoRenew).append(", orderId: ").append(orderId);

			// 구독처리
            subscriptionManager.doServerSubscribe(token, orderId);
        }
    }
}
