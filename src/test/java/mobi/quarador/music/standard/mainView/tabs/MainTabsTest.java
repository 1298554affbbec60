/*
 * Checks the main screen's four-tab pager and the feed's floating buttons. Tapping each tab moves
 * the pager and shows or hides the bottom bar, the footer and the feed button for that page. The
 * feed, engage and go-live buttons then act differently for a fan and for a logged-in artist: each
 * test taps one and checks which service intent, activity or dialog follows. The engage cases
 * depend on comments the servers hold, and one test first answers them with serverCall. Each test
 * opens a fresh MainActivity.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.CommentReplyActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.NotzzUploadActivity;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.IntentActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.confirm;
import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverCall;
import static mobi.quarador.music.TestApp.waitFor;
import static mobi.quarador.music.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's four tabs (MainPagerAdapter, PageChangeListener) and their floating buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends TestApp.WithServers {

    /**
     * Clicks the parent of the tab's custom view, which is the tab's own clickable view. It then
     * advances the main looper 300 ms so that delayed visibility changes have landed before the
     * caller asserts.
     */
    private static void tapTab(MainActivity main, int index) throws Exception {
        ((View) main.pagerAdapter.tabLayout.getTabAt(index).mCustomView.getParent()).performClick();
        // The feed's buttons come back 300 ms after the pager settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theTabsTurnThePagesAndEachPageHasItsOwnBars() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        assertEquals(4, main.pagerAdapter.tabLayout.getTabCount());
        // The first page shown gets the page-selected work too: the feed's, with no play bar.
        assertTrue(main.feedPageSelected);
        assertFalse(shown(main, R.id.main_bottom_bar));
        assertTrue(shown(main, R.id.feed_fab));

        tapTab(main, 1);
        assertEquals("Action", MainPagerAdapter.currentPage);
        assertTrue(shown(main, R.id.main_bottom_bar));
        assertFalse(shown(main, R.id.feed_fab));

        tapTab(main, 2);
        assertEquals("SocialMedia", MainPagerAdapter.currentPage);
        assertFalse(shown(main, R.id.main_bottom_bar));

        tapTab(main, 3);
        assertEquals(3, main.pagerAdapter.viewPager.getCurrentItem());
        assertTrue(shown(main, R.id.footer_layout));
        assertTrue(shown(main, R.id.main_bottom_bar));

        // Returning to page 0 after page 3 checks that the feed page hides the footer and bottom
        // bar that page 3 had shown.
        tapTab(main, 0);
        assertFalse(shown(main, R.id.footer_layout));
        assertFalse(shown(main, R.id.main_bottom_bar));
        assertTrue(shown(main, R.id.feed_fab));
    }

    @Test
    public void aFansFeedButtonPlaysOrPausesTheMusic() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        assertFalse(shown(main, R.id.fab_engage));
        assertFalse(shown(main, R.id.fab_live));
        // The empty loop drains every service start that MainActivity queued on opening, so the
        // next read after the click returns only the feed button's intent.
        while (shadowOf(main).getNextStartedService() != null) {
            // the services the screen started by itself
        }
        main.findViewById(R.id.feed_fab).performClick();
        Intent play = shadowOf(main).getNextStartedService();
        assertEquals(MusicService.class.getName(), play.getComponent().getClassName());
        assertEquals(IntentActions.INTENT_TOGGLE_PLAY_PAUSE, play.getAction());
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void theArtistsFeedButtonOpensTheUploadOnceStorageMayBeUsed() throws Exception {
        // Storage permission is granted before the screen opens, so the click goes straight to the
        // upload activity instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.feed_fab).performClick();
        assertEquals(NotzzUploadActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void engageOpensTheNewestCommentTheArtistHasNotAnswered() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        assertTrue(shown(main, R.id.fab_engage));
        main.findViewById(R.id.fab_engage).performClick();

        Intent opened = waitForStarted();
        assertEquals(CommentReplyActivity.class.getName(), opened.getComponent().getClassName());
        Bundle comment = opened.getBundleExtra("comment");
        // Comment 3 on post 102 is the newest one the artist has not answered in the server's
        // seeded data.
        assertEquals(3, comment.getLong("commentId"));
        assertEquals(102, comment.getLong("notzzId"));
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void withEveryCommentAnsweredEngageOffersToPostNow() throws Exception {
        // Posts a reply to comment 2 on post 101 and to comment 3 on post 102, leaving no comment
        // unanswered, so engage has to fall back to its dialog.
        for (String[] comment : new String[][]{{"101", "2"}, {"102", "3"}}) {
            serverCall("dmo_ntz_r_add", "account", "artist@example.com", "packagename", "quarador.android.a125rkelly",
                    "notzz_id", comment[0], "comment_id", comment[1], "message", "Thanks!");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.fab_engage).performClick();

        // The dialog appears only after engage's server request returns, so the test polls for it
        // rather than reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.engage_dialog_msg), shadowOf(dialog).getMessage().toString());
        confirm();
        assertEquals(NotzzUploadActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void goLiveOffersTheLiveAppWhenItIsMissing() throws Exception {
        // The config flag is set before the activity opens, so the go-live button is made visible.
        ConfigManager.config.misc.goLiveEnable = 1;
        MainActivity main = open(MainActivity.class, new Intent());
        assertTrue(shown(main, R.id.fab_live));
        main.findViewById(R.id.fab_live).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.golive_install_message), shadowOf(dialog).getMessage().toString());
        confirm();
        // No live app is installed in the test environment, so confirming opens the market page
        // for that package.
        assertEquals("market://details?id=com.esc.android.golive", waitForStarted().getDataString());
    }
}
