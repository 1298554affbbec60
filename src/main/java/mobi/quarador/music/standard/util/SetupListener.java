/*
 * Reacts to the end of billing setup. On success it starts an asynchronous inventory query for the
 * single productId, whose result goes to the manager's inventoryListener. On failure it only logs.
 */
package mobi.quarador.music.standard.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// 셋업리스너
public final class SetupListener implements IabSetupListener {
    private final SubscriptionManager subscriptionManager;

    public SetupListener(final SubscriptionManager sub) {
        this.subscriptionManager = sub;
    }

    @Override
    public final void onSetupFinished(final IabResult result) {
        if (result.isSuccess()) {
            if (this.subscriptionManager.iabHelper == null) {
				// No need to work if disposed
                return;
            }

            // If another async helper operation is already running, the query is skipped with a
            // log, so prices and superFan are not refreshed by this call.
            try {
                List<String> skuList = new ArrayList<String>();
                skuList.add(this.subscriptionManager.productId);

				// 인벤토리 불러가는곳
                this.subscriptionManager.iabHelper.queryInventoryAsync(null, skuList, this.subscriptionManager.inventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(SubscriptionManager.TAG, "Error querying inventory. Another async operation in progress.");
            }
        } else {
            Log.e(SubscriptionManager.TAG, "Problem setting up in-app billing: " + result);
		}
    }
}
