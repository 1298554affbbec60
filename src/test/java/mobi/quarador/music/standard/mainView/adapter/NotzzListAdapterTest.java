/*
 * Robolectric tests for the feed's rows, each run under an application class that sets the
 * device's account and whether it starts logged in. startFeed launches from the splash screen and
 * waits for the posts, the user id and the heart balance. It stores the feed's adapter in a static
 * field that row, tapStar and boostOption then use, so each test calls startFeed first. Taps on a
 * row are checked against the intents started, the toasts, the row's texts, the device's Hearts
 * preference and the test server's star and heart records.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.confirm;
import static mobi.quarador.music.TestApp.latestPopup;
import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverHearts;
import static mobi.quarador.music.TestApp.serverStars;
import static mobi.quarador.music.TestApp.text;
import static mobi.quarador.music.TestApp.waitFor;
import static mobi.quarador.music.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's rows on MainActivity, as a fan or the artist taps them (NotzzListAdapter and its listeners). */
@RunWith(RobolectricTestRunner.class)
public class NotzzListAdapterTest extends TestApp.WithServers {

    /** fan2's device (Leo), logged in as the fan board login leaves it. */
    public static class Fan2 extends TestApp.DeviceWithAccount {
        @Override
        public void onCreate() {
            // The login flag and user id are written before super.onCreate, so they are already in
            // place when the base class's startup runs.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isLogin", true).putLong("userId", 2002).commit();
            super.onCreate();
        }

        @Override
        protected String account() {
            return "fan2@example.com";
        }
    }

    /** fan3's device (Ava, whom the artist blocked). */
    public static class Fan3 extends TestApp.DeviceWithAccount {
        /**
         * No preferences are written here, unlike Fan2; only the account differs from the base
         * class.
         */
        @Override
        protected String account() {
            return "fan3@example.com";
        }
    }

    /**
     * Set by startFeed and read by the other helpers; because it is static, each test must call
     * startFeed before them.
     */
    static NotzzListAdapter adapter;

    /** Starts the app from the launcher and waits for the feed and the profile's user id and hearts. */
    static MainActivity startFeed(int posts, long userId) throws Exception {
        // The launcher intent goes to the splash screen, and MainActivity is then opened with the
        // intent the splash started.
        open(SplashActivity.class, TestApp.launcher());
        MainActivity main = open(MainActivity.class, nextStarted());
        // Waits for all of these together: the feed's adapter, the expected post count, the
        // profile's user id and a non-empty heart balance.
        waitFor(() -> NotzzFragment.videoRecyclerView.getAdapter() != null && NotzzFragment.notzzBeans.size() == posts
                && SysApplication.userId == userId && !hearts().isEmpty());
        adapter = (NotzzListAdapter) NotzzFragment.videoRecyclerView.getAdapter();
        return main;
    }

    static FeedPostViewHolder row(long notzzId) {
        RecyclerView feed = NotzzFragment.videoRecyclerView;
        // Finds the post by its stable item id rather than its position. Returns null if no item
        // has that id, and findViewHolderForAdapterPosition also gives null for a position that is
        // not laid out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemId(i) == notzzId) {
                return (FeedPostViewHolder) feed.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    /** Taps the post's star: a fan who has starred it before gets the boost panel. */
    static FeedPostViewHolder tapStar(long notzzId) {
        FeedPostViewHolder post = row(notzzId);
        post.feedLikeLayout.performClick();
        return post;
    }

    static String hearts() {
        // The balance is stored as a string such as "110.0", and an empty string means it has not
        // arrived yet.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("Hearts", "");
    }

    static View boostOption(int id) {
        // Looks inside the popup that a star tap opened, so it is meant for use after tapStar.
        return adapter.popupWindow.getContentView().findViewById(id);
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void aDoubleTapOnAPhotoGivesTheFreeFirstStarAndTheIntroSendsALoggedOutFanToLogin() throws Exception {
        startFeed(3, 2001);
        FeedPostViewHolder post = row(103);
        // Two clicks in a row count as a double tap on the photo.
        post.feedImageLayout.performClick();
        post.feedImageLayout.performClick();
        assertEquals(View.VISIBLE, post.itemView.findViewById(R.id.notzz_like_shining_image).getVisibility());
        waitFor(() -> serverStars(2001, 103) == 1);
        waitFor(() -> post.itemView.findViewById(R.id.notzz_like_shining_image).getVisibility() == View.GONE);
        assertEquals("1", text(post.itemView, R.id.my_star_count));
        // The first star is free, on the device and on the server.
        assertEquals("120", hearts().replace(".0", ""));
        // The server still holds 120 hearts; the device check above strips ".0" so it matches
        // whether the balance is stored as "120" or "120.0".
        assertEquals("ok[120]", serverHearts("fan1@example.com"));

        // The intro popup appears after the free star, and confirming it starts the login with the
        // action "finish".
        View intro = latestPopup().getContentView();
        intro.findViewById(R.id.confirm_text_view).performClick();
        Intent login = nextStarted();
        assertEquals(FanBoardLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("finish", login.getStringExtra("action"));
    }

    @Test
    @Config(application = Fan3.class)
    public void aBlockedFansStarIsRefusedWithANoticeAndTheNextTapIsSentAgain() throws Exception {
        startFeed(3, 2003);
        FeedPostViewHolder post = tapStar(101);
        waitFor(() -> "Giving stars is blocked for this post".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(post.itemView, R.id.my_star_count));
        // Clearing the toast record makes the next wait need a new toast, which shows that the
        // second tap was sent again.
        ShadowToast.reset();
        post.feedLikeLayout.performClick();
        waitFor(() -> "Giving stars is blocked for this post".equals(ShadowToast.getTextOfLatestToast()));
        // No star record exists on the server for this fan and post.
        assertNull(DDBManager.instance.querySuperStarById(2003, 101, false, false));
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void boostingOneStarSpendsTenHeartsAndOffersThePanelAgain() throws Exception {
        startFeed(3, 2001);
        FeedPostViewHolder post = row(101);
        // A fan's long press deletes nothing.
        assertFalse(post.feedImageLayout.performLongClick());
        // The long press above returned false, so nothing consumed it for a fan.
        post.feedLikeLayout.performClick();
        assertTrue(adapter.popupWindow.isShowing());
        // Mia leads the post's fans: the panel offers no boost to first place, and all 120 hearts.
        assertEquals(View.GONE, boostOption(R.id.first_fan_layout).getVisibility());
        // 120 hearts at 10 a star buy at most 12 stars, shown as +12.
        assertEquals("+12", text(adapter.popupWindow.getContentView(), R.id.maximum_stars_text_view));

        boostOption(R.id.add_one_layout).performClick();
        // One star turns the fan's 5 into 6 and takes the balance from 120 to 110, on the device
        // and on the server.
        waitFor(() -> "6".equals(text(post.itemView, R.id.my_star_count)));
        assertEquals("One star given", ShadowToast.getTextOfLatestToast());
        assertEquals("110.0", hearts());
        assertEquals("ok[110]", serverHearts("fan1@example.com"));
        assertEquals(6, serverStars(2001, 101));
        // The panel stays open after a single boost, so more stars can be given.
        assertTrue(adapter.popupWindow.isShowing());
    }

    @Test
    @Config(application = Fan2.class)
    public void boostingToFirstPlaceAsksFirstThenMakesTheFanTheTopFan() throws Exception {
        startFeed(3, 2002);
        FeedPostViewHolder post = tapStar(101);
        // Mia has 5 stars and Leo 2: 4 more put Leo first, for 40 of his 45 hearts.
        assertEquals("+4", text(adapter.popupWindow.getContentView(), R.id.first_fan_stars_text_view));
        boostOption(R.id.first_fan_layout).performClick();
        // Nothing is given before the confirmation, so the server still holds 2.
        assertEquals(2, serverStars(2002, 101));
        confirm();
        // The top-fan slot now shows 6, this fan's 2 plus the 4 bought.
        waitFor(() -> "6".equals(text(post.itemView, R.id.fan_star_count_1)));
        assertEquals("You are the top fan now", ShadowToast.getTextOfLatestToast());
        assertEquals(6, serverStars(2002, 101));
        // 45 hearts minus the 40 spent leaves 5.
        assertEquals("5.0", hearts());
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void boostingAllHeartsLeavesNoneAndTheNextStarOffersAPurchaseThatTheStoreCannotServe() throws Exception {
        startFeed(3, 2001);
        FeedPostViewHolder post = tapStar(102);
        // The maximum option spends the whole balance: 120 hearts buy 12 stars, so the fan's 1
        // star on post 102 becomes 13.
        boostOption(R.id.maximum_hearts_layout).performClick();
        confirm();
        waitFor(() -> "13".equals(text(post.itemView, R.id.my_star_count)));
        assertEquals("0.0", hearts());
        assertEquals("ok[0]", serverHearts("fan1@example.com"));

        // With no hearts left, adding one star brings up a dialog that offers to buy hearts
        // instead.
        boostOption(R.id.add_one_layout).performClick();
        AlertDialog noStars = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Buy hearts", noStars.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm();
        // The store lists no product here (unpaid billing stand-in): nothing is bought or given.
        waitFor(() -> "No products to buy".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Nothing was bought, so the stars stay at 13 and the balance at 0.
        assertEquals(13, serverStars(2001, 102));
        assertEquals("0.0", hearts());
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void heartsSpentWhileTheConfirmationShowsAreSyncedBeforeTheBoost() throws Exception {
        startFeed(3, 2001);
        tapStar(101);
        // The maximum is worked out from the 120 hearts held when the panel opened, and the
        // balance is changed only afterwards.
        boostOption(R.id.maximum_hearts_layout).performClick();
        // Meanwhile the device's balance dropped below the 120 hearts asked for.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Hearts", "50").commit();
        confirm();
        // The hearts sync (like_before_add) runs first; the server still holds 120, so the boost goes through.
        waitFor(() -> serverStars(2001, 101) == 17);
        // The server's 120 hearts all went on 12 stars, 5 plus 12 giving the 17 waited for, which
        // leaves 0 hearts.
        assertEquals("ok[0]", serverHearts("fan1@example.com"));
        // Waits for both in-progress flags to clear, so no request is still running when the test
        // ends.
        waitFor(() -> !adapter.likeInProgress && !adapter.boostInProgress);
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void aPostsMusicPlaysAndStopsFromItsButton() throws Exception {
        String track = "http://127.0.0.1:18765/media/track103.mp3";
        // Registers the track with the shadow player as 30000 ms long with no preparation delay,
        // so it can play without fetching anything.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(30000, 0));
        startFeed(3, 2001);
        FeedPostViewHolder post = row(103);
        waitFor(() -> post.feedPlayerImage.getVisibility() == View.VISIBLE);
        SysApplication app = SysApplication.getInstance();
        // Marks the app's own music as playing, so the test can see it pause and resume.
        app.setMusicPlaying(true);
        post.feedPlayerImage.performClick();
        waitFor(() -> adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying());
        assertEquals(track, adapter.playingUrl);
        assertEquals(R.drawable.notzz_pause, shadowOf(post.feedPlayerImage.getBackground()).getCreatedFromResId());
        // The app's own music pauses for the post's track, and plays again when it stops.
        assertFalse(app.musicPlaying);

        post.feedPlayerImage.performClick();
        // Stopping sets the player field back to null and puts the play icon back.
        assertNull(adapter.mediaPlayer);
        assertEquals(R.drawable.notzz_play, shadowOf(post.feedPlayerImage.getBackground()).getCreatedFromResId());
        assertTrue(app.musicPlaying);

        // A track that fails to load starts nothing: the button resets and the app's music comes back.
        ShadowMediaPlayer.addException(DataSource.toDataSource(track), new IOException("unreachable"));
        // Setting this track as a data source now throws an IOException, so this tap fails to load
        // it.
        post.feedPlayerImage.performClick();
        waitFor(() -> app.musicPlaying);
        // A player object remains after the failure, but it is not playing.
        assertFalse(adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.notzz_play, shadowOf(post.feedPlayerImage.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, post.feedMusicProgressBar.getVisibility());
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void aSingleTapOnAVideoOpensItsCommentsBehindTheLogin() throws Exception {
        startFeed(3, 2001);
        FeedPostViewHolder post = row(102);
        assertEquals(View.VISIBLE, post.videoLayout.getVisibility());
        post.videoLayout.performClick();
        // Nothing starts at once after the single tap, and the login only comes later, so it is
        // waited for.
        assertNull(nextStarted());
        Intent login = waitForStarted();
        assertEquals(FanBoardLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("CommentActivity", login.getStringExtra("nextPage"));
        // The tapped post is kept in a static field for the page reached after the login.
        assertEquals(102, NotzzFragment.notzzBean.notzzId);
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void aPostWithShareTextIsSharedThroughTheSystemsShareSheet() throws Exception {
        startFeed(3, 2001);
        // Post 101 has no share text, so it shows no share icon.
        assertEquals(View.GONE, row(101).feedShareSocialImage.getVisibility());
        FeedPostViewHolder post = row(103);
        assertEquals(View.VISIBLE, post.feedShareSocialImage.getVisibility());
        post.feedShareSocialImage.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its text is the post's
        // share text with its link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The new single is out: http://127.0.0.1:18765/link?to=notzz103", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void theArtistDeletesAPostWithALongPress() throws Exception {
        // The artist also sees the video still being processed.
        startFeed(4, 1001);
        // For the artist the long press returns true and opens a delete confirmation.
        assertTrue(row(103).feedImageLayout.performLongClick());
        assertEquals("Delete", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm();
        // The row leaves the adapter at once, taking 4 posts to 3, while the removal on the server
        // is waited for.
        assertEquals(3, adapter.getItemCount());
        assertNull(row(103));
        waitFor(() -> DDBManager.instance.getNotzzById(103) == null);
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void aPostForSubscribersLeadsAFreeFanToSubscribeBehindTheLogin() throws Exception {
        // The artist posts for subscribers only.
        TestApp.serverCall("dmo_ntz_upload", "account", "artist@example.com", "packagename", "quarador.android.a125rkelly",
                "photolink", "http://127.0.0.1:18765/media/notzz104.jpg", "comment", "For my super fans", "feed_permission", "1");
        // The new post makes 4 in the feed, seen here by fan user 2001.
        startFeed(4, 2001);
        FeedPostViewHolder post = row(104);
        assertEquals(View.VISIBLE, post.feedLockLayout.getVisibility());
        // Each of the three taps on the locked post leads to the login, which is told to continue
        // to the subscription page.
        for (View tap : new View[] {post.feedLikeLayout, post.feedImageLayout, post.myStarLayout}) {
            tap.performClick();
            Intent login = nextStarted();
            assertEquals(FanBoardLoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(SubscribeActivity.class.getSimpleName(), login.getStringExtra("nextPage"));
        }
        assertEquals(104, NotzzFragment.notzzBean.notzzId);
        // None of the taps gave a star.
        assertNull(DDBManager.instance.querySuperStarById(2001, 104, false, false));
    }
}
