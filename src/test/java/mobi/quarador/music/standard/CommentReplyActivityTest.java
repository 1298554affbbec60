/*
 * Drives the reply page of a post's comment end to end against the test servers and checks the
 * list, the reply box, star boosts, articons, deletion and blocked accounts. Most tests go through
 * openReplies, which taps a comment's reply button on the comment page and opens the activity from
 * the intent that tap started. Results are checked twice: on screen through the reply list's rows,
 * and in storage through storedReplies or the server star and heart counters. Tests that need
 * another account swap the application class with @Config.
 */
package mobi.quarador.music.standard;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.confirm;
import static mobi.quarador.music.TestApp.drag;
import static mobi.quarador.music.TestApp.latestPopup;
import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverCall;
import static mobi.quarador.music.TestApp.serverHearts;
import static mobi.quarador.music.TestApp.serverStars;
import static mobi.quarador.music.TestApp.waitFor;
import static mobi.quarador.music.standard.CommentActivityTest.openComments;
import static mobi.quarador.music.standard.CommentActivityTest.row;
import static mobi.quarador.music.standard.NotzzSinglePageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The replies to a comment, opened from the comment's reply button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.LoggedInFan.class)
public class CommentReplyActivityTest extends TestApp.WithServers {

    /** fan3's device, signed in; the server has blocked fan3. */
    public static class BlockedFan extends TestApp.DeviceWithAccount {
        @Override
        public void onCreate() {
            // The login flag is written with commit(), so it is stored before the base class's
            // onCreate runs.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isLogin", true).commit();
            super.onCreate();
        }

        @Override
        protected String account() {
            return "fan3@example.com";
        }
    }

    /**
     * Waits until isLoadingReplies turns false, so callers see the first page of replies already
     * bound to the list. Row 0 of that list is the comment itself, and its replies follow it.
     */
    static CommentReplyActivity openReplies(long notzzId, int commentRow) throws Exception {
        CommentActivity comments = openComments(notzzId);
        // Uses the row's comment_reply button, so the page opens with the intent the comment page
        // builds, not one the test makes up.
        comments.recyclerView.getChildAt(commentRow).findViewById(R.id.comment_reply).performClick();
        CommentReplyActivity replies = open(CommentReplyActivity.class, nextStarted());
        waitFor(() -> !replies.isLoadingReplies);
        return replies;
    }

    static List<ReplyBean> storedReplies(long notzzId, long commentId) {
        // Reads storage directly and bypasses the screen, so a test can check what was really
        // saved or refused.
        return DDBManager.instance.queryReplyList2(notzzId, commentId, 0, null);
    }

    @Test
    public void theRepliesShowUnderTheirComment() throws Exception {
        CommentReplyActivity replies = openReplies(101, 0);
        RecyclerView list = replies.recyclerView;
        // One comment row plus its two stored replies.
        assertEquals(3, list.getChildCount());
        assertEquals("Mia Can't wait!", row(list, 0));
        assertEquals("R. Kelly Thank you!", row(list, 1));
        assertEquals("Leo Me too", row(list, 2));
    }

    @Test
    public void theCommentsReplyButtonMentionsItsAuthor() throws Exception {
        CommentReplyActivity replies = openReplies(101, 0);
        replies.recyclerView.getChildAt(0).findViewById(R.id.comment_reply).performClick();
        // The reply box is filled in after the tap, so the test waits for the text before reading
        // it.
        waitFor(() -> replies.editText.length() > 0);
        assertEquals("@Mia ", replies.editText.getText().toString());
    }

    @Test
    @Config(application = BlockedFan.class)
    public void aBlockedFanIsToldTheirCommentAndTheirReplyWereRefused() throws Exception {
        CommentActivity comments = openComments(103);
        comments.editText.setText("hello");
        comments.sendButton.performClick();
        // A fan the server has blocked gets a dialog in place of a posted comment.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // The comment count on post 103 stays at one, so the refused comment was never stored.
        assertEquals(1, DDBManager.instance.queryCommentsBefore(103, 0, null).size());
        comments.recyclerView.getChildAt(0).findViewById(R.id.comment_reply).performClick();
        CommentReplyActivity replies = open(CommentReplyActivity.class, nextStarted());
        replies.editText.setText("hello");
        replies.sendButton.performClick();
        // Waits for a dialog that is not the same object as the first one, which proves the reply
        // raised its own refusal.
        waitFor(() -> ShadowDialog.getLatestDialog() != refused);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Comment 4 still has no replies in storage.
        assertEquals(0, storedReplies(103, 4).size());
        // Nor may they give stars: the same word again.
        Dialog replyRefused = ShadowDialog.getLatestDialog();
        replies.boostButton.performClick();
        latestPopup().getContentView().findViewById(R.id.add_one_layout).performClick();
        // A fresh dialog has to appear and be showing, so a refused boost is reported the same
        // way.
        waitFor(() -> ShadowDialog.getLatestDialog() != replyRefused && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pullingLoadsTheNewerRepliesAndOnesOwnComesOnceAfterThem() throws Exception {
        // Adds 41 replies by another fan to comment 1. With the two already there, that makes 43
        // replies.
        for (int i = 0; i < 41; i++) {
            serverCall("dmo_ntz_r_add", "account", "fan2@example.com", "packagename", CommentActivityTest.PACKAGE,
                    "notzz_id", "101", "comment_id", "1", "message", "Reply " + i);
        }
        CommentReplyActivity replies = openReplies(101, 0);
        RecyclerView list = replies.recyclerView;
        // The oldest come first, the newer ones as the fan pulls for more.
        assertEquals(21, list.getChildCount());
        assertEquals("R. Kelly Thank you!", row(list, 1));
        assertEquals("Leo Reply 17", row(list, 20));
        // The list is scrolled to the top before the drag, so the swipe is taken as a pull to
        // refresh.
        list.scrollToPosition(0);
        drag(replies.mSwipeRefreshLayout, 750);
        // The pull adds the next 20: Reply 18 to Reply 37, which brings the list to 41 rows.
        waitFor(() -> list.getChildCount() == 41);
        assertEquals("Leo Reply 37", row(list, 40));
        // Sent while newer replies are still on the server, then a pull for them.
        replies.editText.setText("Mine");
        replies.sendButton.performClick();
        // isReplyChanged turning true shows the send has finished before the next pull starts.
        waitFor(() -> replies.isReplyChanged);
        list.scrollToPosition(0);
        drag(replies.mSwipeRefreshLayout, 750);
        // 45 rows are the comment and all 44 replies. Reply 38 to Reply 40 take rows 41 to 43, and
        // the fan's own reply sits once at row 44, after the newer ones and not repeated.
        waitFor(() -> list.getChildCount() == 45);
        assertEquals("Leo Reply 38", row(list, 41));
        assertEquals("Mia Mine", row(list, 44));
    }

    @Test
    public void aReplyPageLinkShowsTheCommentWithItsRepliesAndTakesAReply() throws Exception {
        // The link names the post and the comment. The splash screen hands it on to the main
        // activity, and that activity starts the reply page itself.
        open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("escapemusicprotocol125://a125rkelly/notzz/101/comment/1")));
        open(MainActivity.class, nextStarted());
        // The reply page is started from the main activity's work, so the test waits for that
        // start and does not take the next queued intent.
        CommentReplyActivity replies = open(CommentReplyActivity.class, TestApp.waitForStarted(CommentReplyActivity.class));
        waitFor(() -> !replies.isLoadingReplies);
        RecyclerView list = replies.recyclerView;
        assertEquals(3, list.getChildCount());
        assertEquals("Mia Can't wait!", row(list, 0));
        assertEquals("Leo Me too", row(list, 2));
        replies.editText.setText("see you");
        replies.sendButton.performClick();
        // Sending from a page opened by a link adds a fourth row at once.
        waitFor(() -> list.getChildCount() == 4);
    }

    @Test
    public void theBoostButtonAddsOneThenSpendsAllHeartsThenOffersHearts() throws Exception {
        CommentReplyActivity replies = openReplies(101, 0);
        replies.boostButton.performClick();
        // Add-one spends ten hearts on one star: stars go from 5 to 6 and hearts from 120 to 110.
        latestPopup().getContentView().findViewById(R.id.add_one_layout).performClick();
        waitFor(() -> "6".equals(text(replies, R.id.my_star_count)) && "110".equals(text(replies, R.id.hearts_counter)));
        assertFalse(latestPopup().isShowing());
        replies.boostButton.performClick();
        // Maximum spends every heart left: 110 hearts buy 11 stars, so stars reach 6 + 11 = 17 and
        // hearts reach 0.
        latestPopup().getContentView().findViewById(R.id.maximum_hearts_layout).performClick();
        waitFor(() -> "17".equals(text(replies, R.id.my_star_count)) && "0".equals(text(replies, R.id.hearts_counter)));
        // One more is refused by the server for too few hearts, which the store stand-in does not sell.
        latestPopup().getContentView().findViewById(R.id.add_one_layout).performClick();
        // With no hearts, the page offers to buy hearts in a dialog. Confirming leads to the
        // err_iap_no_list toast.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        confirm();
        waitFor(() -> ShadowToast.showedToast(replies.getString(R.string.err_iap_no_list)));
        // The server still holds 17 stars and 0 hearts, so the refused star changed nothing.
        assertEquals(17, serverStars(2001, 101));
        assertEquals("ok[0]", serverHearts("fan1@example.com"));
        replies.onBackPressed();
        // Going back reports the boost to the calling page through the isBoostChange result extra.
        assertTrue(shadowOf(replies).getResultIntent().getBooleanExtra("isBoostChange", false));
    }

    @Test
    public void anArticonPickedAfterTheStorageGrantIsSentAsAReply() throws Exception {
        CommentActivityTest.addArticon("smile.gif");
        // Comment row 1 opens a comment that has no replies yet, so the list grows from 1 row to 2
        // once the articon is sent.
        CommentReplyActivity replies = openReplies(101, 1);
        // An empty text box makes the articon the only content of the reply.
        replies.editText.setText("");
        replies.articonButton.performClick();
        String[] asked = shadowOf(replies).getLastRequestedPermission().requestedPermissions;
        // Granting on the shadow application and then calling onRequestPermissionsResult with the
        // asked permissions copies what the system does once a user accepts. The test sends the
        // result itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        replies.onRequestPermissionsResult(300, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        CommentActivityTest.pickArticon(replies.inputPopup, 0);
        waitFor(() -> replies.recyclerView.getChildCount() == 2);
        // The stored reply on comment 2 carries the articon's file name.
        assertEquals("smile.gif", storedReplies(101, 2).get(0).articon);
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void theArtistDeletesAFansReply() throws Exception {
        CommentReplyActivity replies = openReplies(101, 0);
        View reply = replies.recyclerView.getChildAt(2);
        // A long press on the reply's layout reveals its delete control, and the test taps that
        // next.
        reply.findViewById(R.id.comment_layout).performLongClick();
        reply.findViewById(R.id.comment_delete_layout).performClick();
        waitFor(() -> replies.recyclerView.getChildCount() == 2);
        // Comment 1 goes from two stored replies to one, and the list from three rows to two.
        assertEquals(1, storedReplies(101, 1).size());
    }

    @Test
    public void refusingStorageTwiceTurnsTheArticonButtonIntoAKeyboardKey() throws Exception {
        CommentReplyActivity replies = openReplies(101, 0);
        replies.articonButton.performClick();
        ShadowActivity.PermissionsRequest first = shadowOf(replies).getLastRequestedPermission();
        String[] asked = first.requestedPermissions;
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The first denial brings up an explanation dialog, not a second request straight away.
        replies.onRequestPermissionsResult(300, asked, denied);
        // The explanation, then the question once more.
        confirm();
        // Confirming the explanation starts a new permission request, so the last request is a
        // different object.
        assertNotSame(first, shadowOf(replies).getLastRequestedPermission());
        replies.onRequestPermissionsResult(300, asked, denied);
        // After the second denial the button shows the keyboard icon, and no articon popup is
        // created.
        assertEquals(R.drawable.keyboard_icon, shadowOf(replies.articonButton.getDrawable()).getCreatedFromResId());
        assertEquals(null, replies.inputPopup);
    }

    @Test
    public void aReplyPageOpenedWithoutItsPostInMemoryReadsItFromTheServer() throws Exception {
        openComments(101).recyclerView.getChildAt(0).findViewById(R.id.comment_reply).performClick();
        Intent intent = nextStarted();
        // Clearing the static post and post list makes the page read the post from the server. The
        // star count of 5 then shows that this read worked.
        NotzzFragment.notzzBean = null;
        NotzzFragment.notzzBeans.clear();
        CommentReplyActivity replies = open(CommentReplyActivity.class, intent);
        waitFor(() -> "5".equals(text(replies, R.id.my_star_count)));
    }
}
