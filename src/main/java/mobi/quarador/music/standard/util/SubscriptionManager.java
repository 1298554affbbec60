/*
 * Central state for the subscription purchase: billing helper, product id, cached local price and
 * currency, superFan flag and listener. The callback classes read and write these fields directly.
 * A successful purchase reaches doServerSubscribe, which posts the receipt to the app's server and
 * passes the reply to SubscribeCallback. dispose nulls iabHelper, and the billing callbacks test
 * for that null before working.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.ag$2;
import com.squareup.okhttp.internal.l;

import java.nio.charset.Charset;

import mobi.quarador.music.standard.codec.StringCodec;
import mobi.quarador.music.standard.env.EnvManager;
import mobi.quarador.music.standard.util.listener.SubsListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscriptionManager {
    static final String TAG = "IAPSubsManager";
    static final String PREF_SUBS_TOKEN = "pref_subs_token";
    static final String PREF_SUBS_ORDER_ID = "pref_subs_order_id";

    /**
     * handleActivityResult dereferences this without a null check, so it must be set before that
     * method is called.
     */
    public static SubscriptionManager instance;

    // The helper object
    public IabHelper iabHelper;

    public String productId;
    boolean superFan;
    public Context context;

    public SubsListener subsListener;

    String localPrice;
    String localPriceCurrency;

    public Handler handler;
    /**
     * Both listeners are built with this instance, so they exist as soon as the manager does.
     */
    InventoryListener inventoryListener = new InventoryCallback(this);
    public PurchaseListener purchaseListener = new PurchaseCallback(this);

    // Call onActivityResult in activity
    public static boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 10002 is forwarded; any other code, or a disposed helper, returns
        // false so the caller can handle the result itself.
        if (requestCode == 10002) {
            final SubscriptionManager manager = instance;
            if (manager.iabHelper != null) {
                manager.iabHelper.handleActivityResult(requestCode, resultCode, data);
                return true;
            }
        }

        return false;
    }

    public final String getLocalPrice() {
        String s = "";
		
        // Returns the price only when an inventory query has filled both price and currency;
        // otherwise it returns the empty string, never null.
        if (this.localPriceCurrency != null && this.localPrice != null) {
            s = this.localPrice;
            new StringBuilder("getLocalPrice - localPriceCurrency: ").append(this.localPriceCurrency);
        }

        return s;
    }

    public final void doServerSubscribe(final String token, String orderId) {
		
        // A null or empty order id is replaced by a fixed literal, which goes into both the body
        // and the callback.
        if (TextUtils.isEmpty(orderId)) {
            orderId = "testCreditCard";
        }

        new StringBuilder("doServerSubscribe - token: ").append(token).append(", orderId: ").append(orderId);

		// REST API request body
        final JSONObject bodyJson = new JSONObject();
        // If a put fails it is only logged, and the request still goes out with whichever fields
        // were set.
        try {
            bodyJson.put("productID", this.productId);
            bodyJson.put("receipt", token);
            bodyJson.put("orderID", orderId);
        } catch (JSONException ex) {
            Log.e(TAG, "bodyJson exception - ex: " + ex);
        }

		// Http request param
        final String packageName = context.getPackageName();
        final String userAccount = AccountManagerHelper.instance.getUserAccount();
        final String body = bodyJson.toString();

        new StringBuilder("packageName: ").append(packageName).append(", userAccount: ").append(userAccount).append(", body: ").append(body);

        try {
            com.squareup.okhttp.ab JSON = com.squareup.okhttp.ab.a("application/json; charset=utf-8");
			// do a json request, falling back to utf-8 when the media type names no charset
            Charset charset = l.c_3;
            // If JSON.a names a charset, that charset is used. Otherwise the l.c_3 fallback is
            // kept and the media type is rebuilt with a utf-8 parameter appended.
            if (JSON != null) {
                if (JSON.a != null) {
                    charset = Charset.forName(JSON.a);
                } else {
                    charset = null;
                }
                if (charset == null) {
                    charset = l.c_3;
                    JSON = com.squareup.okhttp.ab.a(JSON + "; charset=utf-8");
                }
            }
            final byte[] bytes = body.getBytes(charset);
            final int length = bytes.length;
            if (bytes == null) {
                throw new NullPointerException("content == null");
            }
            l.a(bytes.length, length);
            final ag$2 reqBody = new ag$2(JSON, length, bytes);
            // With base URL B and package p, the POST goes to B/members/v1/apps/p/subscription.
            // The user account, encoded by StringCodec, goes in the Bearer header, and the
            // locale's country goes in CountryCode.
            final String url = EnvManager.getBaseUrl() + "/members/v1/apps/" + packageName + "/subscription";
            final com.squareup.okhttp.ae request = new com.squareup.okhttp.af().a("Content-Type", "application/json")
                    .a("Authorization", "Bearer " + StringCodec.encode(userAccount))
                    .a("CountryCode", context.getResources().getConfiguration().locale.getCountry())
                    .a(url).a("POST", reqBody).a();

			// enqueue the request
            new com.squareup.okhttp.ac().a(request).a(new SubscribeCallback(this, token, orderId));
        } catch (Exception ex) {
            Log.e(TAG, "doServerSubscribe - Exception: " + ex);
        }
    }

    public final void dispose() {
        // Repeated calls are harmless, and the null field is the signal the callbacks test to stop
        // work.
        if (this.iabHelper != null) {
            this.iabHelper.dispose();
            this.iabHelper = null;
        }
    }
}
