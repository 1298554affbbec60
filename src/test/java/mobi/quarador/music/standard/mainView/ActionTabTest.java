/*
 * Tests the Action tab, which lists what others did to the logged-in fan's posts and comments,
 * against the test servers. Replies are created on the server as a second fan through serverCall.
 * The tab then shows them through the unread dot on its page, pull-to-refresh, and paging with a
 * footer that reports the end. openActionTab waits until loading has ended and every action has a
 * row, so row indexes match list indexes.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.CommentReplyActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.adapter.WrapperAdapter;
import mobi.quarador.music.standard.mainView.tabs.FooterState;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.mainView.tabs.SeeMoreFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.drag;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverCall;
import static mobi.quarador.music.TestApp.shownText;
import static mobi.quarador.music.TestApp.waitFor;
import static mobi.quarador.music.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Action tab (ActionFragment and its tasks): what others did to the fan's posts and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.LoggedInFan.class)
public class ActionTabTest extends TestApp.WithServers {

    /** fan2 replies, from their own device, to fan1's comment 1 on post 101. */
    private static void fan2Replies(String message) throws Exception {
        // The reply goes straight to the backend as another account, so this device learns of it
        // only by loading.
        serverCall("dmo_ntz_r_add", "account", "fan2@example.com", "packagename", "quarador.android.a125rkelly",
                "notzz_id", "101", "comment_id", "1", "message", message);
    }

    /**
     * Reads the event text of a laid-out row; the row must already exist, or getChildAt returns
     * null.
     */
    private static String event(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.event_text_view)).getText().toString();
    }

    private static ActionFragment openActionTab(MainActivity main) throws Exception {
        main.pagerAdapter.viewPager.setCurrentItem(MainActivity.INDEX_PAGE_ACTION);
        ActionFragment tab = (ActionFragment) MainPagerAdapter.fragments.get(MainActivity.INDEX_PAGE_ACTION);
        // All three conditions are needed: no load running, one row per action, and at least one
        // action.
        waitFor(() -> !tab.initRunning && tab.recyclerView.getChildCount() == tab.actions.size() && tab.actions.size() > 0);
        return tab;
    }

    @Test
    public void aNewReplyShowsTheDotAndATapOpensItsRepliesAndMarksItRead() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // The newest action is unread and newer than any seen before.
        waitFor(() -> main.pagerAdapter.isActionDotShown(MainActivity.INDEX_PAGE_ACTION));

        ActionFragment tab = openActionTab(main);
        // Opening the tab must clear its dot.
        assertFalse(main.pagerAdapter.isActionDotShown(MainActivity.INDEX_PAGE_ACTION));
        // Two actions, newest first.
        assertEquals(2, tab.actions.size());
        assertTrue(event(tab.recyclerView, 0).startsWith("Leo replied to you"));
        assertTrue(event(tab.recyclerView, 1).startsWith("R. Kelly replied to you"));

        // Tapping the newest row must open the reply page for comment 2.
        tab.recyclerView.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent opened = waitForStarted();
        assertEquals(CommentReplyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getBundleExtra("comment").getLong("commentId"));
        // The server keeps it read, and so does the row.
        waitFor(() -> DDBManager.instance.queryNotzzActions(0, null).get(0).isRead());
        // The row's own action object must also be marked read.
        assertTrue(tab.actions.get(0).isRead());
    }

    @Test
    public void pullingTheListDownShowsTheNewReplyOnTop() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        ActionFragment tab = openActionTab(main);
        // The reply is added after the tab has loaded, so only a refresh can show it.
        fan2Replies("Great show");

        // Dragging the swipe layout down by 400 triggers the refresh.
        drag(tab.swipeLayout, 400);
        waitFor(() -> !tab.initRunning && tab.actions.size() == 3 && tab.recyclerView.getChildCount() == 3);
        assertTrue(event(tab.recyclerView, 0).startsWith("Leo replied to you"));
        // Newest first means the ids descend down the list.
        assertTrue(tab.actions.get(0).getId() > tab.actions.get(1).getId());
    }

    @Test
    public void theEndOfAFullPageLoadsTheOlderActionsThenShowsTheEnd() throws Exception {
        // Twelve new replies plus the two existing ones make 14 actions, one more than a page.
        for (int i = 0; i < 12; i++) {
            fan2Replies("Reply " + i);
        }
        MainActivity main = open(MainActivity.class, new Intent());
        ActionFragment tab = openActionTab(main);
        // A page holds 13 actions; the artist's, the oldest, is on the next one.
        assertEquals(13, tab.actions.size());

        // A long upward drag scrolls to the end of the list, which requests the next page.
        drag(tab.recyclerView, -20000);
        waitFor(() -> tab.actions.size() == 14);
        // The 14th action, at index 13, is the oldest one, from user 1001.
        assertEquals(1001, (long) tab.actions.get(13).getSourceUserId());
        // A page with fewer actions than a full page marks the download as final.
        assertTrue(tab.finalDownload);
        // Once the download is final, scrolling to the end again loads nothing and the footer
        // switches to TheEnd with its message.
        drag(tab.recyclerView, -20000);
        SeeMoreFooter footer = (SeeMoreFooter) ((WrapperAdapter) tab.recyclerView.getAdapter()).getFirstFooterView();
        assertEquals(FooterState.TheEnd, footer.getState());
        assertNotNull(shownText(footer, "No more items"));
    }
}
