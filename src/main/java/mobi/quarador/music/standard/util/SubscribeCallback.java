/*
 * Completion handler for the request sent by SubscriptionManager.doServerSubscribe, carrying the
 * token and order id that were sent. On an IOException it stores both in the default
 * SharedPreferences and posts SubscribeFailedRunnable to the manager's handler. When response.a()
 * is true, it deletes those stored values and posts SubscribeSuccessRunnable. Any other response,
 * or any exception while handling one, is only logged.
 */
package mobi.quarador.music.standard.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.squareup.okhttp.i;

import java.io.IOException;

// Callback of the server subscribe request
final class SubscribeCallback implements i {
    final SubscriptionManager subscriptionManager;
    final String token;
    final String orderId;

    SubscribeCallback(final SubscriptionManager manager, final String token, final String orderId) {
        this.subscriptionManager = manager;
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    public final void a(final IOException ex) {
        Log.e(SubscriptionManager.TAG, "doServerSubscribe - onFailure: " + ex);

		// save token into pref
        final SubscriptionManager manager = this.subscriptionManager;
        // Saving the pair keeps the purchase details after the failed request, under the same keys
        // that the success path removes.
        final String token = this.token;
        final String orderId = this.orderId;
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(manager.context)
                .edit();

        editor.putString(SubscriptionManager.PREF_SUBS_TOKEN, token);
        editor.putString(SubscriptionManager.PREF_SUBS_ORDER_ID, orderId);
        editor.apply();

		// fail on ui queue
        this.subscriptionManager.handler.post(new SubscribeFailedRunnable(this));
    }

    @Override
    public final void a(final com.squareup.okhttp.ah response) {
        try {
            if (response.a()) {
                response.g.d();

				// remove token for pref
                final SharedPreferences.Editor editor =
                        PreferenceManager.getDefaultSharedPreferences(this.subscriptionManager.context).edit();

                // Only this branch clears the keys; an unsuccessful response leaves any token
                // saved by an earlier failure in place.
                editor.remove(SubscriptionManager.PREF_SUBS_TOKEN);
                editor.remove(SubscriptionManager.PREF_SUBS_ORDER_ID);
                editor.apply();

				// Success on UI queue
                this.subscriptionManager.handler.post(new SubscribeSuccessRunnable(this));
            } else {
                final String respBody = response.g.d();
                Log.e(SubscriptionManager.TAG, "doServerSubscribe - onResponse not successful: " + respBody);
            }
        } catch (Exception ex) {
            Log.e(SubscriptionManager.TAG, "doServerSubscribe - onResponse - Exception: " + ex);
        }
    }
}
