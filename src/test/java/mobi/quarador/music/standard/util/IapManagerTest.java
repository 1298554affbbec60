package mobi.quarador.music.standard.util;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import quarador.android.a125rkelly.R;
import server.BackendServer;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverHearts;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Buying hearts for a boost (IapManager): the server's products with the store's details, the
 * pack that covers the missing hearts, the store that answers unpaid, the purchase check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class IapManagerTest extends TestApp.WithServers {

    @Before
    public void openTheApp() throws Exception {
        IInAppBillingService.Stub.reset();
        // A new process: no product list and no billing helper from an earlier start.
        IapManager.instance = null;
        open(MainActivity.class, new Intent());
    }

    /** The store lists these server products, as the app's developer set them up there. */
    private static void storeLists(String... skus) {
        for (String sku : skus) {
            IInAppBillingService.Stub.addSkuDetails("inapp", "{\"productId\":\"" + sku + "\",\"title\":\"" + sku
                    + " (Music)\",\"price\":\"$1.00\",\"price_currency_code\":\"USD\"}");
        }
    }

    /** The packs that the app asked the store to sell, from the billing helper's log. */
    private static List<String> askedToBuy() {
        List<String> skus = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IabHelper")) {
            if (item.msg.startsWith("Constructing buy intent for ")) {
                skus.add(item.msg.substring(28, item.msg.indexOf(',')));
            }
        }
        return skus;
    }

    private static IapManager boost(BoostSource source, int hearts, boolean[] finished) throws InterruptedException {
        IapManager iap = IapManager.initInstance(source, hearts, () -> finished[0] = true);
        waitFor(() -> iap.ready);
        return iap;
    }

    @Test
    public void aBoostShortOfHeartsAsksTheStoreForTheSmallestPackThatCoversThemAndTheStoreRefuses() throws Exception {
        storeLists("hearts_100", "hearts_550", "hearts_1200");
        boolean[] finished = new boolean[1];
        // 120 hearts, 500 needed: 380 missing, so the 550 pack.
        IapManager iap = boost(BoostSource.BOOST_FROM_NOTZZ_LIST, 500, finished);
        assertEquals("[hearts_550]", askedToBuy().toString());
        assertEquals("hearts_550 (Music)", iap.products.get(1).title);
        assertEquals("USD", iap.products.get(1).prefix);
        // Nothing is paid: no hearts, no finished boost.
        TestApp.settle(300);
        assertFalse(finished[0]);
        assertEquals("120.0", iap.prefs.getString("Hearts", ""));
        // With 5000 missing no pack covers them: the largest one.
        iap.boost(BoostSource.BOOST_FROM_COMMENT, 5120, null);
        assertEquals("[hearts_550, hearts_1200]", askedToBuy().toString());
        // Enough hearts: nothing to buy.
        iap.boost(BoostSource.BOOST_FROM_COMMENT, 100, null);
        assertEquals(2, askedToBuy().size());
    }

    @Test
    public void aPackTheStoreDoesNotListIsDroppedAndTheNextListedOneIsBought() throws Exception {
        storeLists("hearts_100", "hearts_1200");
        IapManager iap = boost(BoostSource.BOOST_FROM_ACTION, 500, new boolean[1]);
        assertEquals(2, iap.products.size());
        assertEquals("[hearts_1200]", askedToBuy().toString());
    }

    @Test
    public void withoutABoostToResumeTheReadyManagerBuysNothing() throws Exception {
        storeLists("hearts_100", "hearts_550", "hearts_1200");
        IapManager iap = boost(BoostSource.NONE, 500, new boolean[1]);
        assertEquals(3, iap.products.size());
        assertEquals(0, askedToBuy().size());
        // A ready manager is reused as it is.
        assertEquals(iap, IapManager.initInstance(BoostSource.BOOST, 500, null));
        assertEquals(0, askedToBuy().size());
    }

    @Test
    public void anOwnedPurchaseThatTheAppsKeyDidNotSignIsNeitherConsumedNorCredited() throws Exception {
        storeLists("hearts_100", "hearts_550", "hearts_1200");
        IInAppBillingService.Stub.addPurchase("inapp",
                "{\"orderId\":\"GPA.0002\",\"productId\":\"hearts_100\",\"purchaseTime\":1,\"purchaseToken\":\"token-1\"}", "c2lnbmVk");
        IapManager.initInstance(BoostSource.BOOST, 500, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.err_iap_query_inventory_fail),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(IapManager.instance.ready);
        assertEquals(0, askedToBuy().size());
        // Still owned: the store would hand it again; the server credited nothing.
        assertEquals(0, IInAppBillingService.Stub.asInterface(null).consumePurchase(3, "", "token-1"));
        assertEquals("ok[120]", serverHearts("fan1@example.com"));
    }

    @Test
    public void withoutTheServersProductListTheBoostSaysSo() throws Exception {
        BackendServer.stop();
        try {
            IapManager.initInstance(BoostSource.BOOST, 500, null);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            BackendServer.start();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.err_iap_get_app_product_fail),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(IapManager.instance.ready);
    }
}
