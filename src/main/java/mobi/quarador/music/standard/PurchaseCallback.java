/*
 * Handles the end of the purchase flow for one chosen product. When the bought SKU matches that
 * product, it shows a progress dialog that cannot be cancelled and starts consumption. It then
 * stores the product's rank, charge and id in preferences for ConsumeTask's analytics. A failed
 * purchase is only logged.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.util.Log;

import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.IabResult;
import mobi.quarador.music.standard.util.Purchase;
import mobi.quarador.music.standard.util.PurchaseListener;

final class PurchaseCallback implements PurchaseListener {
    final PurchaseFragment fragment;
    final Label product;

   PurchaseCallback(PurchaseFragment fragment, Label product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public final void onPurchaseFinished(IabResult iabResult, Purchase purchase) {
        new StringBuilder("Purchase finished: ").append(iabResult).append(", purchase: ").append(purchase);
        if (fragment.helper != null) {
            if (iabResult.isFailure()) {
                Log.e("PurchaseFragment", "Error purchasing: " + iabResult);
            } else if (purchase.sku.equals(this.product.url)) {
                new StringBuilder("Purchase is ").append(this.product.url).append(". Starting consumption.");
                fragment.progressDialog = new ProgressDialog(fragment.getActivity());
                fragment.progressDialog.setCancelable(false);
                // Closed later by ConsumeCallback or ConsumeTask.
                fragment.progressDialog.show();
                try {
                    fragment.helper.consumeAsync(purchase, fragment.consumeListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e("PurchaseFragment", "IabAsyncInProgressException: " + e);
                }
                fragment.prefsEditor.putString("purchase_text", String.valueOf(this.product.rank));
                // Drops the first five characters of displayName, e.g. "abcde1.99" gives "1.99"; a
                // name shorter than five characters makes substring throw.
                fragment.prefsEditor.putString("purchase_charge", this.product.displayName.substring(5));
                fragment.prefsEditor.putString("r_productId", this.product.url);
                fragment.prefsEditor.commit();
            }
        }
    }
}
