/*
 * Builds the request for a consumed purchase from the saved account, the order id, the product id
 * and the token, and sends it through the fragment's HTTP client off the main thread. Back on the
 * main thread, it then logs analytics from values PurchaseCallback stored in preferences,
 * refreshes the account and closes the dialog, or shows an error. When the activity was opened for
 * a star purchase, it hands back a result and finishes that activity.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import quarador.android.a125rkelly.R;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.callback.LoadListener;
import mobi.quarador.music.standard.util.Purchase;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

/** Reports a consumed purchase to the server and tracks it when the server accepts it. */
final class ConsumeTask extends AsyncTask {
    /**
     * Gives access to the fragment's preferences, HTTP client and progress dialog.
     */
    final ConsumeCallback listener;
    final Purchase purchase;

    ConsumeTask(ConsumeCallback listener, Purchase purchase) {
        this.listener = listener;
        this.purchase = purchase;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        Map hashMap = new HashMap();
        hashMap.put("account", listener.fragment.prefs.getString("userAccount", ""));
        String orderId = purchase.orderId;
        // A purchase without an order id gets one made from its purchase time, e.g. time 1500
        // gives "testCreditCard.1500".
        if (TextUtils.isEmpty(orderId)) {
            orderId = "testCreditCard." + purchase.purchaseTime;
        }
        AnalyticsTracker.logEvent("IAP_ORDER_ID", orderId);
        hashMap.put("orderid", orderId);
        hashMap.put("productid", purchase.sku);
        // The token is sent as JSON text such as {"purchase_token":"abc"}.
        hashMap.put("security", PurchaseFragment.buildJsonPair("purchase_token", purchase.token).toString());
        // A one-element array lets the callback write the result. It is read as soon as
        // sendInAppPurchase returns, so it holds the server's answer only if the callback ran
        // before that return; otherwise it stays false.
        boolean[] zArr = new boolean[1];
        listener.fragment.responser.sendInAppPurchase(hashMap, new ConsumeResultCallback(this, zArr));
        // Autoboxed to Boolean, which onPostExecute casts back.
        return zArr[0];
    }

    @Override
    protected final  void onPostExecute(Object o) {
        Boolean status = (Boolean) o;
        super.onPostExecute(status);
        if (status.booleanValue()) {
            AnalyticsTracker.logEvent("Gmail account", listener.fragment.prefs.getString("userAccount", ""));
            // Both keys get the charge PurchaseCallback saved, defaulting to "0".
            AnalyticsTracker.logEvent("IAPValue", listener.fragment.prefs.getString("purchase_charge", "0"));
            AnalyticsTracker.logEvent("r_price", listener.fragment.prefs.getString("purchase_charge", "0"));
            AnalyticsTracker.logEvent("r_productId", listener.fragment.prefs.getString("r_productId", ""));
            AnalyticsTracker.logEvent("AddingHearts_iap", listener.fragment.prefs.getString("purchase_text", "0"));
            AnalyticsTracker.logEvent("iifp_status", "Y");
            AnalyticsTracker.flush();

            EscapexApi.queryAccount((LoadListener) null);
            PurchaseFragment.dismissDialog(listener.fragment.progressDialog);
            PurchaseFragment fragment = listener.fragment;
            Intent intent = fragment.getActivity().getIntent();
            // -1 is Activity.RESULT_OK, returned to the caller that asked for this star purchase.
            if (intent != null && "superStarIAP".equalsIgnoreCase(intent.getStringExtra("action"))) {
                fragment.getActivity().setResult(-1, intent);
                fragment.getActivity().finish();
            }
        } else {
            PurchaseFragment.dismissDialog(listener.fragment.progressDialog);
            String str = listener.fragment.getString(R.string.err_iap_get_hearts_fail);
            Log.e("PurchaseFragment", "error: " + ("Error: " + str));
            listener.fragment.showMessage("Error: " + str);
        }
    }
}
