/*
 * Tests the superfan subscription against the stubbed billing service, which is cleared before
 * each test. The first test has the store list a monthly product and checks that its price reaches
 * SubscribeActivity. It also checks that a purchase the store never pays for leaves both the app
 * and the server unsubscribed. The second uses an application subclass that seeds a kept purchase
 * token, so start-up must resend it to the server.
 */
package mobi.quarador.music.standard.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The superfan subscription (SubscriptionManager): the store's price, the unpaid store, the server receipt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class SubscriptionManagerTest extends TestApp.WithServers {

    /** A device where an earlier subscription purchase could not reach the server: its token is kept. */
    public static class DeviceWithUnsentSubscription extends TestApp.DeviceWithAccount {
        /**
         * Seeds the token and order id before super.onCreate, so the app's start-up code already
         * finds them; commit writes them synchronously.
         */
        @Override
        public void onCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("pref_subs_token", "subs-token-1").putString("pref_subs_order_id", "GPA.0100").commit();
            super.onCreate();
        }
    }

    @Before
    public void resetTheStore() {
        // The stub keeps its product details and purchases in static state, so each test starts
        // with an empty store.
        IInAppBillingService.Stub.reset();
    }

    /** The subscription status that the server keeps for the account (/EMS/user_profile). */
    private static long statusOnServer() throws Exception {
        // A one-slot array lets the lambda hand back the reply; it is read on the next line, so
        // the call must have answered before returning.
        String[] profile = new String[1];
        SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/user_profile",
                Collections.singletonMap("account", SysHttpClient.getAccount()), reply -> profile[0] = reply);
        // Reads status from the subscription object of the profile JSON; 0 is what an unsubscribed
        // account shows below.
        return new JSONObject(profile[0]).getJSONObject("subscription").getLong("status");
    }

    @Test
    public void theSubscribeScreenShowsTheStoresPriceAndTheUnpaidStoreSubscribesNobody() throws Exception {
        // Registered as a "subs" product, the store's type for subscriptions.
        IInAppBillingService.Stub.addSkuDetails("subs",
                "{\"productId\":\"superfan_monthly\",\"title\":\"Superfan\",\"price\":\"$4.99\",\"price_currency_code\":\"USD\"}");
        // The first open creates SubscriptionManager.instance and starts the price query; a second
        // screen opened after the price is known must show it in tvPrice.
        open(SubscribeActivity.class, new Intent());
        waitFor(() -> SubscriptionManager.instance.getLocalPrice().equals("$4.99"));
        assertFalse(SubscriptionManager.instance.superFan);
        SubscribeActivity screen = open(SubscribeActivity.class, new Intent());
        assertEquals("$4.99", ((TextView) screen.findViewById(R.id.tvPrice)).getText().toString());

        // Waits until the billing helper has finished setup and has no other async operation
        // running, so the tap starts the purchase flow.
        waitFor(() -> SubscriptionManager.instance.iabHelper.setupDone && !SubscriptionManager.instance.iabHelper.asyncInProgress);
        screen.findViewById(R.id.tvSubscribe).performClick();
        // The stub store never completes the purchase: after 300 ms the screen is still open, the
        // app is not subscribed, and the server status stays 0.
        TestApp.settle(300);
        assertFalse(screen.isFinishing());
        assertFalse(SysApplication.getInstance().isSubscribed());
        assertEquals(0, statusOnServer());
    }

    @Test
    @Config(application = DeviceWithUnsentSubscription.class)
    public void aSubscriptionTheServerNeverGotIsSentAgainAtStart() throws Exception {
        // Start-up finds the kept token, sends the receipt, and the server accepts it; the token's
        // removal marks the send done, and only then is the app checked as subscribed.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance());
        // The profile at start says not subscribed; the kept receipt goes to the server, which
        // accepts it, and the token is dropped.
        waitFor(() -> !prefs.contains("pref_subs_token"));
        assertTrue(SysApplication.getInstance().isSubscribed());
    }
}
