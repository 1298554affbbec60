/*
 * Robolectric tests of the hearts history screen for a logged-in fan, run against the test
 * servers. Each test opens HistoryActivity with an empty intent, waits for its list or its
 * empty-state text, and then checks the rows, a tab switch or the screen that a tap starts. The
 * first test adds a fresh boost on the server before opening the screen, so that boost becomes the
 * newest redeem entry.
 */
package mobi.quarador.music.standard.subview;

import android.content.Intent;
import android.widget.ListView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.HistoryActivity;
import mobi.quarador.music.standard.NotzzSinglePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverCall;
import static mobi.quarador.music.TestApp.shownText;
import static mobi.quarador.music.TestApp.waitFor;
import static mobi.quarador.music.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The hearts history (HistoryActivity's FragmentTab): what the fan redeemed, boosted and bought. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.LoggedInFan.class)
public class HistoryTabsTest extends TestApp.WithServers {

    /**
     * Finds the list, then polls until an adapter is set and every adapter item has a child view,
     * so callers can read rows by position with getChildAt. Calling it again after a tab switch
     * waits for the reloaded list in the same way.
     */
    private static ListView list(HistoryActivity history) throws Exception {
        ListView list = (ListView) history.findViewById(R.id.history_fragment_listview);
        // The lambda reads the adapter on each poll because the adapter is set only after the
        // server's answer arrives.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    @Test
    public void theRedeemTabListsRedeemedItemsAndStarsGivenAndOpensTheBoostedPost() throws Exception {
        // Records 2 stars on post 102, boosted to 2002, before the screen opens, so the history
        // that is fetched at start already holds this entry.
        serverCall("dmo_ntz_s_like", "account", "fan1@example.com", "packagename", "quarador.android.a125rkelly",
                "notzz_id", "102", "like_count", "2", "boost_to_id", "2002");
        HistoryActivity history = open(HistoryActivity.class, new Intent());
        ListView list = list(history);
        // Two rows: the boost made just above plus one redemption that the server already holds
        // for this fan.
        assertEquals(2, list.getCount());
        // Newest first: the boost just given, then the poster redeemed in May 2018.
        assertNotNull(shownText(list.getChildAt(0), "\u2605+2"));
        assertNotNull(shownText(list.getChildAt(1), "Signed poster"));

        // Position 0 is the boost; tapping it must start the single-post screen, and
        // waitForStarted returns the intent that was started.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(NotzzSinglePageActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void thePurchaseTabListsTheHeartsBought() throws Exception {
        HistoryActivity history = open(HistoryActivity.class, new Intent());
        // Switching to the purchase tab reloads the same list view, so list() waits again before
        // the text is searched.
        history.findViewById(R.id.history_tab_purchase).performClick();
        assertNotNull(shownText(list(history), "100 Hearts : 100"));
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void withNothingRedeemedOrBoughtEachTabSaysSo() throws Exception {
        HistoryActivity history = open(HistoryActivity.class, new Intent());
        // The empty message appears only after the server answers, hence the wait rather than a
        // direct assertion.
        waitFor(() -> shownText(history.findViewById(R.id.no_record), "No redemptions yet") != null);
        history.findViewById(R.id.history_tab_purchase).performClick();
        waitFor(() -> shownText(history.findViewById(R.id.no_record), "No purchases yet") != null);
    }
}
