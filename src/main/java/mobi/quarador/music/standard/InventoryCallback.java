/*
 * Merges the store's inventory into the fragment's product list, which is the same list the
 * adapter shows. Products the store lacks are removed, the rest get the store's currency, price
 * and title, and any purchase still owned is consumed through the fragment's consume listener.
 * Afterwards it marks billing ready, refreshes the list and lets a pending star purchase start.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;
import android.util.Log;

import quarador.android.a125rkelly.R;

import java.util.Iterator;

import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.IabResult;
import mobi.quarador.music.standard.util.Inventory;
import mobi.quarador.music.standard.util.InventoryListener;
import mobi.quarador.music.standard.util.Purchase;
import mobi.quarador.music.standard.util.SkuDetails;

final class InventoryCallback implements InventoryListener {
    final PurchaseFragment fragment;

    InventoryCallback(PurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
        if (fragment.helper != null) {
            // Returning here leaves iabReady false, so taps only show the connecting toast.
            if (iabResult.isFailure()) {
                String string = fragment.getString(R.string.err_iap_query_inventory_fail);
                Log.e("PurchaseFragment", "error: " + ("Error: " + string));
                fragment.showMessage("Error: " + string);
                return;
            }
            // An explicit iterator is needed so it.remove() can drop entries while looping.
            Iterator it = fragment.products.iterator();
            while (it.hasNext()) {
                Label next = (Label) it.next();
                String str = next.url;
                SkuDetails details = inventory.getSkuDetails(str);
                new StringBuilder("item: ").append(str).append(", details: ").append(details);
                if (details == null) {
                    // products unknown to the store are dropped from the list
                    it.remove();
                } else {
                    next.prefix = details.priceCurrencyCode;
                    next.setSuffix(details.price);
                    String str2 = details.title;
                    // An empty store title keeps the existing one.
                    if (!TextUtils.isEmpty(str2)) {
                        next.title = str2;
                    }
                    // a purchase still owned is consumed now
                    Purchase purchase = inventory.getPurchase(str);
                    if (purchase != null) {
                        try {
                            // An owned purchase goes through ConsumeCallback and then ConsumeTask,
                            // so it is reported to the server like a fresh one.
                            fragment.helper.consumeAsync(purchase, fragment.consumeListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            str = "Error consuming item. Another async operation in progress.";
                            Log.e("PurchaseFragment", "error: " + ("Error: " + str));
                            fragment.showMessage("Error: " + str);
                        }
                    }
                }
            }
            // Order matters: applyStarPurchase leads to checkGetAccount, which needs iabReady set
            // and reads the updated list.
            fragment.iabReady = true;
            fragment.adapter.notifyDataSetChanged();
            fragment.applyStarPurchase();
        }
    }
}
