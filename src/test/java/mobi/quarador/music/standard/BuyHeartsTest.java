/*
 * Drives the hearts purchase screens through the billing service class, whose static stub has
 * product details added once before any test runs. The list shows only those server packs that the
 * store also lists, and each row's button shows currency code and price. Before each test,
 * SysApplication's cached labels are cleared so the pack list is fetched again. Each test then
 * opens a screen and waits for billing to be ready or for a dialog. In every case the fan's server
 * balance stays at 120, because no purchase completes.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.SysHttpClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverHearts;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying hearts, on its own screen and in the hearts screen's tab: the server's packs at the
 * store's prices; the store stand-in takes no payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class BuyHeartsTest extends TestApp.WithServers {

    /**
     * Static setup, so the products are listed before any screen asks for them.
     */
    @BeforeClass
    public static void storeListsTwoPacks() {
        // The store lists two of the server's three packs.
        IInAppBillingService.Stub.addSkuDetails("inapp", "{\"productId\":\"hearts_100\",\"title\":\"100 Hearts (R. Kelly)\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\"}");
        IInAppBillingService.Stub.addSkuDetails("inapp", "{\"productId\":\"hearts_550\",\"title\":\"550 Hearts (R. Kelly)\",\"price\":\"$4.99\",\"price_currency_code\":\"USD\"}");
    }

    @Before
    public void newPackList() {
        // A new process: the pack list is fetched again.
        SysApplication.getInstance().labels = null;
    }

    private static PurchaseActivityNew openPurchase(Intent intent) throws Exception {
        PurchaseActivityNew activity = open(PurchaseActivityNew.class, intent);
        // Either outcome ends the wait: billingReady after a good inventory query, or a dialog
        // when the query fails, as in the signature test.
        waitFor(() -> activity.billingReady || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    private static String buttonText(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.purchase_main_list);
        // Builds a fresh row from the adapter instead of reading an on-screen child, so it
        // reflects the adapter's current state whatever the layout.
        return ((Button) list.getAdapter().getView(row, null, list).findViewById(R.id.purchase_imagebtn)).getText().toString();
    }

    @Test
    public void theStoresPacksShowTheirPricesAndATapBuysNothingUnpaid() throws Exception {
        PurchaseActivityNew activity = openPurchase(new Intent());
        ListView list = activity.findViewById(R.id.purchase_main_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("550 Hearts (R. Kelly)", ((TextView) row.findViewById(R.id.purchase_text)).getText().toString());
        assertEquals("USD $4.99", buttonText(activity, 1));

        // Tapping row 1 starts a purchase and the button switches to the purchasing text; 500 ms
        // later the server balance is still 120.
        list.performItemClick(row, 1, 1);
        assertEquals(activity.getString(R.string.iap_purchasing), buttonText(activity, 1));
        TestApp.settle(500);
        assertEquals("ok[120]", serverHearts("fan1@example.com"));
        // Back on the screen, the pack shows its price again.
        activity.onPause();
        activity.onResume();
        assertEquals("USD $4.99", buttonText(activity, 1));
    }

    @Test
    public void anOwnedPurchaseWithoutThePlaySignatureIsRefusedAndNotReported() throws Exception {
        // The store reports a purchase as already owned, but its signature fails the app's check.
        String data = "{\"orderId\":\"GPA.0002\",\"productId\":\"hearts_100\",\"purchaseTime\":1,\"purchaseToken\":\"tok\"}";
        IInAppBillingService.Stub.addPurchase("inapp", data, "c2lnbmF0dXJl");
        try {
            PurchaseActivityNew activity = openPurchase(new Intent());
            // The failed inventory query leaves billing not ready and shows an error dialog.
            assertFalse(activity.billingReady);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains(activity.getString(R.string.err_iap_query_inventory_fail)));
            TestApp.settle(500);
            assertEquals("ok[120]", serverHearts("fan1@example.com"));
        } finally {
            // Still owned: nothing consumed it.
            assertEquals(0, IInAppBillingService.Stub.asInterface(null).consumePurchase(3, "", "tok"));
        }
    }

    @Test
    public void forStarsItStartsBuyingTheFirstPackThatCoversTheMissingHearts() throws Exception {
        // 60 stars cost 600 hearts; with 120 held, the 550 pack is the first to cover the 480 missing.
        waitFor(() -> "120".equals(SysHttpClient.getHearts()));
        // The superStarIAP action with star 60 makes the screen choose a pack as soon as it opens,
        // without a tap.
        Intent intent = new Intent().putExtra("action", "superStarIAP").putExtra("star", 60);
        PurchaseActivityNew activity = openPurchase(intent);
        // Row 0, the 100 pack, is too small and keeps its price, row 1 is already purchasing, and
        // the screen stays open.
        assertEquals("USD $0.99", buttonText(activity, 0));
        assertEquals(activity.getString(R.string.iap_purchasing), buttonText(activity, 1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theHeartsScreensTabShowsThePacksAndATapBuysNothingUnpaid() throws Exception {
        HistoryActivity activity = open(HistoryActivity.class, new Intent());
        activity.findViewById(R.id.history_tab_hearts).performClick();
        ListView list = activity.findViewById(R.id.purchase_main_list);
        // The tab's fragment loads in the background, so both its static helper and the two rows
        // must exist before the prices are read.
        waitFor(() -> PurchaseFragment.helper != null && list.getAdapter().getCount() == 2);
        waitFor(() -> "USD $0.99".equals(buttonText(activity, 0)));
        View row = list.getAdapter().getView(0, null, list);
        // A positive height shows the rows get a real size inside the tab.
        assertTrue(row.getLayoutParams().height > 0);

        list.performItemClick(row, 0, 0);
        assertEquals(activity.getString(R.string.iap_purchasing), buttonText(activity, 0));
        TestApp.settle(500);
        assertEquals("ok[120]", serverHearts("fan1@example.com"));
    }
}
