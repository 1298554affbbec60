/*
 * Opens the single post page the way a deep link or notification does:
 * NotzzFragment.openNotzzByIdPopup reads the post by id and starts the page, and the test then
 * opens the activity from that started intent. Each test picks an application class for a
 * signed-out device, a signed-in fan or the artist. It then checks what the page shows or where a
 * tap leads, often checking the server's star and heart counts as well. The static
 * NotzzFragment.notzzBean holds the post between the read and the page, so a test can change it
 * before the page opens.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.video.VideoPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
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
import static mobi.quarador.music.TestApp.waitFor;
import static mobi.quarador.music.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post page, opened as a deep link or a notification opens it: by the post's id. */
@RunWith(RobolectricTestRunner.class)
public class NotzzSinglePageActivityTest extends TestApp.WithServers {

    /** The page's intent, once the app has read the post. */
    static Intent postPage(long notzzId, boolean explainBoost) throws Exception {
        // The profile has to be loaded before the post is read. The intent is taken from the start
        // that openNotzzByIdPopup triggers.
        TestApp.waitForProfile();
        NotzzFragment.openNotzzByIdPopup(RuntimeEnvironment.getApplication(), notzzId, explainBoost);
        return waitForStarted();
    }

    static NotzzSinglePageActivity openPost(long notzzId) throws Exception {
        return open(NotzzSinglePageActivity.class, postPage(notzzId, false));
    }

    static String text(Activity root, int id) {
        // The view with this id has to be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void thePostShowsItsPhotoCaptionStarsTopFansAndLastComments() throws Exception {
        NotzzSinglePageActivity page = openPost(101);
        assertTrue(text(page, R.id.caption).endsWith("Rehearsal tonight"));
        // The like count is 7, while the fan's own stars stand at 5. The two top fans show 5 and 2
        // stars, and the third fan row is hidden.
        assertEquals("7", text(page, R.id.notzz_like_count));
        assertEquals("5", text(page, R.id.my_star_count));
        assertEquals("5", text(page, R.id.fan_star_count_1));
        assertEquals("2", text(page, R.id.fan_star_count_2));
        assertEquals(View.GONE, page.findViewById(R.id.fan_layout_3).getVisibility());
        assertEquals("Leo See you there", text(page, R.id.notzz_comment_1));
        assertEquals("Mia Can't wait!", text(page, R.id.notzz_comment_2));
        assertEquals(View.GONE, page.findViewById(R.id.notzz_comment_3).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.notzz_image_layout).getVisibility());
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void aVideoPostPlaysItsVideoInPlaceOfThePhoto() throws Exception {
        NotzzSinglePageActivity page = openPost(102);
        assertEquals(View.GONE, page.findViewById(R.id.notzz_image_layout).getVisibility());
        // The shared video controller is moved into this page's video layout and is set to play
        // post 102.
        assertEquals(page.videoLayout, VideoPlayerManager.getInstance().videoController.getParent());
        assertEquals(102, VideoPlayerManager.getInstance().currentVideoId);
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void theFirstStarIsFreeAndItsExplanationLeadsToTheBoostPanel() throws Exception {
        NotzzSinglePageActivity page = openPost(103);
        page.findViewById(R.id.my_star_layout).performClick();
        // Post 103 starts with no star from this fan. The first tap gives one, and the heart
        // balance stays at 120, so that star cost nothing.
        waitFor(() -> "1".equals(text(page, R.id.my_star_count)));
        assertEquals(1, serverStars(2001, 103));
        PopupWindow explanation = latestPopup();
        assertTrue(explanation.isShowing());
        // Confirming the explanation opens the boost panel, which the test knows by its
        // add_one_layout.
        explanation.getContentView().findViewById(R.id.confirm_text_view).performClick();
        assertTrue(latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.add_one_layout) != null);
        assertEquals("ok[120]", serverHearts("fan1@example.com"));
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void theBoostPanelAddsOneStarForTenHearts() throws Exception {
        NotzzSinglePageActivity page = openPost(101);
        page.findViewById(R.id.notzz_like_layout).performClick();
        latestPopup().getContentView().findViewById(R.id.add_one_layout).performClick();
        // One star for ten hearts: the fan's stars go from 5 to 6, the post's likes from 7 to 8,
        // and hearts from 120 to 110.
        waitFor(() -> "6".equals(text(page, R.id.my_star_count)));
        assertEquals(6, serverStars(2001, 101));
        assertEquals("8", text(page, R.id.notzz_like_count));
        assertEquals("ok[110]", serverHearts("fan1@example.com"));
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void allHeartsThenOneMoreOffersHeartsWhichTheStoreDoesNotSell() throws Exception {
        NotzzSinglePageActivity page = openPost(101);
        page.findViewById(R.id.notzz_like_layout).performClick();
        // Maximum asks for confirmation, then spends all 120 hearts on 12 stars, so 5 + 12 = 17.
        latestPopup().getContentView().findViewById(R.id.maximum_hearts_layout).performClick();
        confirm();
        waitFor(() -> "17".equals(text(page, R.id.my_star_count)));
        latestPopup().getContentView().findViewById(R.id.add_one_layout).performClick();
        confirm();
        // The store stand-in sells nothing, so no hearts come and no star is given.
        waitFor(() -> ShadowToast.showedToast(page.getString(R.string.err_iap_no_list)));
        assertEquals(17, serverStars(2001, 101));
        assertEquals("ok[0]", serverHearts("fan1@example.com"));
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void commentsAskASignedOutFanToSignInFirst() throws Exception {
        NotzzSinglePageActivity page = openPost(101);
        // On a signed-out device, tapping comments starts the login screen with nextPage set to
        // CommentActivity, and the login then forwards the fan there.
        page.findViewById(R.id.notzz_comment_layout).performClick();
        Intent login = nextStarted();
        assertEquals(FanBoardLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("CommentActivity", login.getStringExtra("nextPage"));
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void aTopFanOpensTheirCommentAndSeeMoreOpensTheStarBoard() throws Exception {
        // The new comment by the second top fan becomes comment 5 and is that fan's latest
        // comment.
        CommentActivityTest.comment("fan2@example.com", 101, "Front row for me");
        NotzzSinglePageActivity page = openPost(101);
        page.findViewById(R.id.fan_layout_2).performClick();
        // Tapping a top fan opens the reply page for that fan's latest comment, with their name
        // passed as mentionName.
        Intent fan = waitForStarted();
        // The fan's last comment opens, ready for a reply that mentions them.
        assertEquals(CommentReplyActivity.class.getName(), fan.getComponent().getClassName());
        assertEquals(5, fan.getBundleExtra("comment").getLong("commentId"));
        assertEquals("Leo", fan.getStringExtra("mentionName"));
        page.findViewById(R.id.see_more_fans_button).performClick();
        Intent board = nextStarted();
        assertEquals(SuperStarBoardActivity.class.getName(), board.getComponent().getClassName());
        // See more opens the star board for the same post id.
        assertEquals(101, board.getLongExtra("notzzId", 0));
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void theArtistDeletesThePostWithALongPress() throws Exception {
        NotzzSinglePageActivity page = openPost(101);
        page.findViewById(R.id.notzz_image_layout).performLongClick();
        // The long press asks for confirmation first. The post is then deleted from storage and
        // the page closes.
        confirm();
        waitFor(page::isFinishing);
        assertEquals(null, DDBManager.instance.getNotzzById(101));
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void theBackgroundTrackPausesTheAppsMusicAndResumesItWhenStopped() throws Exception {
        // The device plays whatever the track's address serves.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        NotzzSinglePageActivity page = openPost(103);
        View play = page.findViewById(R.id.notzz_player_image);
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        SysApplication app = SysApplication.getInstance();
        // Marks the app's own music as playing, so the test can see the post's track pause it and
        // then bring it back.
        app.setMusicPlaying(true);
        play.performClick();
        waitFor(() -> page.player != null && page.player.isPlaying());
        assertFalse(app.musicPlaying);
        play.performClick();
        // Stopping the track releases the player, which leaves the field null, and resumes the
        // app's music.
        assertEquals(null, page.player);
        assertTrue(app.musicPlaying);

        // A track that fails to load starts nothing: the button resets and the app's music comes back.
        ShadowMediaPlayer.addException(DataSource.toDataSource(page.notzzBean.music), new IOException("unreachable"));
        play.performClick();
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(null, page.player);
        // After the failure the play button shows its play image again and no player is kept.
        assertEquals(R.drawable.notzz_play, shadowOf(play.getBackground()).getCreatedFromResId());
        assertTrue(app.musicPlaying);
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void theLinkButtonOpensTheLinkedPostInTheApp() throws Exception {
        NotzzSinglePageActivity page = openPost(103);
        page.findViewById(R.id.deep_link).performClick();
        Intent opened = waitForStarted();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Setting up MainActivity with the VIEW intent opens the single post page for the linked
        // post, which is 101.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, opened).setup();
        TestApp.waitForStarted(NotzzSinglePageActivity.class);
        assertEquals(101, NotzzFragment.notzzBean.notzzId);
        // A link host that answers without a redirect: the app is handed its whole address.
        main.pause().newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:18765/link?to=escapemusicprotocol125://a125rkelly/notzz/102?open=open_notzz"))).resume();
        TestApp.waitForStarted(NotzzSinglePageActivity.class);
        assertEquals(102, NotzzFragment.notzzBean.notzzId);
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void shareSendsThePostsShareText() throws Exception {
        NotzzSinglePageActivity page = openPost(103);
        page.findViewById(R.id.feed_share_social_image).performClick();
        // The share tap starts a chooser, and the send intent is stored in its EXTRA_INTENT extra.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The new single is out: http://127.0.0.1:18765/link?to=notzz103", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void aSubscribersPostIsLockedForAFreeFanAndLeadsToSubscribing() throws Exception {
        Intent intent = postPage(101, false);
        // The post is for subscribers only.
        NotzzFragment.notzzBean.feedPermission = 1;
        NotzzSinglePageActivity page = open(NotzzSinglePageActivity.class, intent);
        assertEquals(View.VISIBLE, page.findViewById(R.id.feed_lock_layout).getVisibility());
        // Each of the three areas leads to the subscribe page and not to its usual action.
        for (int id : new int[] {R.id.notzz_image_layout, R.id.notzz_like_layout, R.id.notzz_comment_layout}) {
            page.findViewById(id).performClick();
            assertEquals(SubscribeActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // The server still has 5 stars, so the tap on likes gave nothing.
        assertEquals(5, serverStars(2001, 101));
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void aNotificationCanAskForTheBoostExplanation() throws Exception {
        NotzzSinglePageActivity page = open(NotzzSinglePageActivity.class, postPage(101, true));
        // The test raises window focus itself. The boost explanation shows only when the
        // notification's explainBoost flag is true.
        page.onWindowFocusChanged(true);
        assertTrue(latestPopup().isShowing());
    }
}
