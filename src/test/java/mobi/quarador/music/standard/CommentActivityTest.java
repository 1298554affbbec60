/*
 * Walks through the comment screen as a signed-in fan: reading, posting and paging comments,
 * boosting, deleting, replying, picking stickers and playing video, plus one test as the artist.
 * Static helpers open a post's page, tap its comment area and open the CommentActivity that was
 * started, then wait until initRunning clears. Other helpers make server calls as another account,
 * so the screen shows data it did not write itself. Results are checked in the visible
 * RecyclerView rows, the server's star and heart counts, and DDBManager reads.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.io.File;
import java.util.List;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.popup.KeyboardPopup;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.video.VideoPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.confirm;
import static mobi.quarador.music.TestApp.drag;
import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.latestPopup;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverCall;
import static mobi.quarador.music.TestApp.serverHearts;
import static mobi.quarador.music.TestApp.serverStars;
import static mobi.quarador.music.TestApp.settle;
import static mobi.quarador.music.TestApp.waitFor;
import static mobi.quarador.music.TestApp.waitForStarted;
import static mobi.quarador.music.standard.NotzzSinglePageActivityTest.openPost;
import static mobi.quarador.music.standard.NotzzSinglePageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments of a post, opened from the post's page by a signed-in fan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.LoggedInFan.class)
public class CommentActivityTest extends TestApp.WithServers {
    /**
     * Sent as packagename with every server call, so calls made as other accounts reach the same
     * app's data.
     */
    static final String PACKAGE = "quarador.android.a125rkelly";

    /**
     * The activity is built from the intent that the page's tap started, and the wait covers the
     * first comment load.
     */
    static CommentActivity openComments(long notzzId) throws Exception {
        openPost(notzzId).findViewById(R.id.notzz_comment_layout).performClick();
        CommentActivity comments = open(CommentActivity.class, nextStarted());
        waitFor(() -> !comments.initRunning);
        return comments;
    }

    static String row(RecyclerView list, int position) {
        // Rows read as author name then message, e.g. "Mia Can't wait!".
        return ((TextView) list.getChildAt(position).findViewById(R.id.comment_message)).getText().toString();
    }

    /** Another device's comment on the post; the server's reply. */
    static String comment(String account, long notzzId, String message) throws Exception {
        // Returns the server's raw reply, which one test parses to get the new comment's id.
        return serverCall("dmo_ntz_c_add", "account", account, "packagename", PACKAGE, "notzz_id", String.valueOf(notzzId),
                "message", message);
    }

    /** An articon unpacked into the app's sticker folder on the device. */
    static void addArticon(String name) throws Exception {
        // The folder sits under external storage, keyed by the app's short package name; the file
        // only has to exist, not hold an image.
        File folder = new File(Environment.getExternalStorageDirectory(), ".interchan/stickers/" + SysApplication.shortPackageName + "/01");
        folder.mkdirs();
        new File(folder, name).createNewFile();
    }

    static void pickArticon(KeyboardPopup popup, int position) {
        // The grid is the popup's first child, and the cell is clicked by position with no view
        // passed.
        assertTrue(popup.isShowing());
        ((GridView) ((ViewGroup) popup.getContentView()).getChildAt(0)).performItemClick(null, position, position);
    }

    @Test
    public void aFanReadsTheCommentsAndPostsOne() throws Exception {
        open(MainActivity.class, new Intent());
        // A fan's feed has three rows: posts 103, 102 and 101.
        waitFor(() -> NotzzFragment.listAdapter != null && NotzzFragment.videoRecyclerView.getChildCount() == 3);
        // Post 101 is the feed's last row.
        View feedRow = NotzzFragment.videoRecyclerView.getChildAt(2);
        feedRow.findViewById(R.id.notzz_comment_layout).performClick();
        CommentActivity comments = open(CommentActivity.class, waitForStarted());
        waitFor(() -> !comments.initRunning);
        RecyclerView list = comments.recyclerView;
        assertEquals(2, list.getChildCount());
        assertEquals("Mia Can't wait!", row(list, 0));
        assertEquals("Leo See you there", row(list, 1));
        // Each send adds a row, taking the count from 3 to 4, and the newest comment is the last
        // row because rows run oldest first.
        for (int i = 3; i <= 4; i++) {
            comments.editText.setText("Front row");
            comments.sendButton.performClick();
            // Copied into an effectively final local so the lambda can use it.
            int count = i;
            waitFor(() -> list.getChildCount() == count);
            assertTrue(row(list, count - 1).endsWith("Front row"));
        }
        comments.onBackPressed();
        // Back carries the new count to the feed row that opened the screen: 2 seeded comments
        // plus 2 sent.
        assertEquals("4", ((TextView) feedRow.findViewById(R.id.notzz_comment_count)).getText().toString());
    }

    @Test
    public void aFansCommentIsCutAt500Characters() throws Exception {
        CommentActivity comments = openComments(101);
        // 600 'a' characters, built from a zeroed char array; the field keeps only 500.
        comments.editText.setText(new String(new char[600]).replace('\0', 'a'));
        assertEquals(500, comments.editText.length());
    }

    @Test
    public void pullingReloadsAndScrollingToTheEndLoadsOlderCommentsAlsoAfterOnesOwn() throws Exception {
        // 18 new comments plus the 2 seeded ones make 20.
        for (int i = 0; i < 18; i++) {
            comment("fan2@example.com", 101, "Hype " + i);
        }
        CommentActivity comments = openComments(101);
        RecyclerView list = comments.recyclerView;
        assertEquals(20, list.getChildCount());
        assertEquals("Mia Can't wait!", row(list, 0));
        // One's own comment: the newest 20 show, and scrolling to the end still reaches the oldest.
        comments.editText.setText("Front row");
        comments.sendButton.performClick();
        // Sending brings the total to 21, and the list reloads with the newest 20 ending in the
        // new comment, so the oldest drops off.
        waitFor(() -> list.getChildCount() == 20 && row(list, 19).equals("Mia Front row"));
        // Scrolling past the end loads the one older comment, making 21 rows with the oldest at
        // row 0.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getChildCount() == 21);
        assertEquals("Mia Can't wait!", row(list, 0));

        // Leo posts a fresh comment from another device; the pull then reloads the newest 20,
        // ending with it.
        comment("fan2@example.com", 101, "Hype again");
        list.scrollToPosition(0);
        // The scroll settles first so the drag starts at the top, where a pull triggers a refresh.
        settle(100);
        drag(comments.mSwipeRefreshLayout, 750);
        waitFor(() -> list.getChildCount() == 20 && row(list, 19).equals("Leo Hype again"));
    }

    @Test
    public void theBoostButtonAndOnesOwnStarsSpendHeartsAsTheServerDoesAndTheFeedHearsOfIt() throws Exception {
        // Leo buys hearts on his device and gives himself 20 stars: passing him costs 160 hearts.
        serverCall("in_app_purchase", "account", "fan2@example.com", "packagename", PACKAGE,
                "orderid", "GPA.0002", "productid", "hearts_550");
        serverCall("dmo_ntz_s_like", "account", "fan2@example.com", "packagename", PACKAGE, "notzz_id", "101", "like_count", "20");
        CommentActivity comments = openComments(101);
        // "Add one" in the boost popup takes the fan from 5 stars to 6 and from 120 hearts to 110,
        // which is 10 hearts per star.
        comments.boostButton.performClick();
        latestPopup().getContentView().findViewById(R.id.add_one_layout).performClick();
        waitFor(() -> "6".equals(text(comments, R.id.my_star_count)) && "110".equals(text(comments, R.id.hearts_counter)));
        // Tapping the star area on one's own comment at row 0 also adds one star: 7 stars and 100
        // hearts, and the server agrees.
        comments.recyclerView.getChildAt(0).findViewById(R.id.superstar_layout).performClick();
        waitFor(() -> "7".equals(text(comments, R.id.my_star_count)) && "100".equals(text(comments, R.id.hearts_counter)));
        assertEquals("ok[100]", serverHearts("fan1@example.com"));

        comments.boostButton.performClick();
        // Becoming first fan needs more hearts than the 100 held, so after the confirm dialog the
        // screen turns to buying hearts.
        latestPopup().getContentView().findViewById(R.id.first_fan_layout).performClick();
        confirm();
        // The store stand-in sells nothing, so no hearts come and no star is given.
        waitFor(() -> ShadowToast.showedToast(comments.getString(R.string.err_iap_no_list)));
        // The server still shows 7 stars.
        assertEquals(7, serverStars(2001, 101));
        comments.onBackPressed();
        // The result flags the boost change for whichever screen opened the comments.
        assertTrue(shadowOf(comments).getResultIntent().getBooleanExtra("isBoostChange", false));
    }

    @Test
    public void aVideoPostPlaysAboveItsCommentsAndFillsTheScreenTurnedSideways() throws Exception {
        openPost(102).findViewById(R.id.notzz_comment_layout).performClick();
        // Built through a controller so the test can apply a configuration change to this same
        // instance.
        ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class, nextStarted()).setup();
        CommentActivity comments = controller.get();
        waitFor(() -> !comments.initRunning);
        // The shared video controller is attached to this screen's video layout, the header is
        // hidden, and the list has one row.
        assertEquals(comments.videoLayout, VideoPlayerManager.getInstance().videoController.getParent());
        assertEquals(View.GONE, comments.header.getVisibility());
        assertEquals(1, comments.recyclerView.getChildCount());

        Configuration landscape = new Configuration(comments.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape is handled in place: the activity is not recreated, the video fills the height
        // and the comment input is hidden.
        controller.configurationChange(landscape);
        assertEquals(comments, controller.get());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, comments.videoLayout.getLayoutParams().height);
        assertEquals(View.GONE, comments.commentEditLayout.getVisibility());
        // Back first leaves the full screen.
        comments.onBackPressed();
        assertEquals(View.VISIBLE, comments.commentEditLayout.getVisibility());
        // The first back press only restores the normal layout, and the screen stays open.
        assertFalse(comments.isFinishing());
    }

    @Test
    public void backThePostPageShowsItsLastCommentsAndTheirCount() throws Exception {
        ActivityController<NotzzSinglePageActivity> page = Robolectric.buildActivity(NotzzSinglePageActivity.class,
                NotzzSinglePageActivityTest.postPage(101, false)).setup();
        page.get().findViewById(R.id.notzz_comment_layout).performClick();
        // The page is paused first so that resuming it later runs its return path.
        page.pause();
        CommentActivity comments = open(CommentActivity.class, nextStarted());
        waitFor(() -> !comments.initRunning);
        comments.editText.setText("Front row");
        comments.sendButton.performClick();
        waitFor(() -> comments.recyclerView.getChildCount() == 3);
        comments.onBackPressed();
        assertTrue(comments.isFinishing());
        // Finishing leaves SessionStore flag 1 set to 1, and the post page checks it when it
        // resumes.
        assertEquals(1, (int) SessionStore.getInstance().flags.get(1));
        page.resume();
        // The page then shows 3 comments, newest first.
        assertEquals("3", text(page.get(), R.id.notzz_comment_count));
        assertEquals("Mia Front row", text(page.get(), R.id.notzz_comment_1));
        assertEquals("Leo See you there", text(page.get(), R.id.notzz_comment_2));
        assertEquals("Mia Can't wait!", text(page.get(), R.id.notzz_comment_3));
    }

    @Test
    public void theArticonPanelAsksForStorageThenPostsThePickedArticon() throws Exception {
        addArticon("smile.gif");
        CommentActivity comments = openComments(101);
        comments.articonButton.performClick();
        // Opening the sticker panel first asks for storage permission; the test grants it on the
        // app's shadow and delivers the result with request code 200.
        String[] asked = shadowOf(comments).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        comments.onRequestPermissionsResult(200, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // Picking cell 0, smile.gif, posts the sticker, which is stored as articon "smile" without
        // the extension, by user 2001.
        pickArticon(comments.menuPopup, 0);
        waitFor(() -> comments.recyclerView.getChildCount() == 3);
        List<CommentBean> stored = DDBManager.instance.queryCommentsBefore(101, 0, null);
        assertEquals("smile", stored.get(2).articon);
        assertEquals(2001, stored.get(2).userId);
    }

    @Test
    public void aTopFanWithoutALastCommentOpensTheCommentsAtTheirComment() throws Exception {
        // Leo's comment comes before 20 comments by the artist, so it sits far from the newest.
        comment("fan2@example.com", 103, "Is this on vinyl?");
        for (int i = 0; i < 20; i++) {
            comment("artist@example.com", 103, "Tour date " + i);
        }
        // fan2's stars are given after a comment that fan2 then deletes.
        String wrong = comment("fan2@example.com", 103, "Wrong post");
        serverCall("dmo_ntz_s_like", "account", "fan2@example.com", "packagename", PACKAGE, "notzz_id", "103", "like_count", "1");
        serverCall("dmo_ntz_r_delete", "account", "fan2@example.com", "packagename", PACKAGE, "notzz_id", "103",
                "comment_id", new JsonParser().parse(wrong).getAsJsonObject().get("id").getAsString(), "reply_id", "0");
        NotzzSinglePageActivity page = openPost(103);
        // Which fan layout shows user 2002 depends on where he ranks in superStarList.
        int fan = NotzzFragment.notzzBean.superStarList.get(0).userId == 2002 ? R.id.fan_layout_1 : R.id.fan_layout_2;
        page.findViewById(fan).performClick();
        Intent opened = waitForStarted();
        assertEquals(CommentActivity.class.getName(), opened.getComponent().getClassName());
        // The comment screen receives Leo's id as the user to jump to.
        assertEquals(2002, opened.getLongExtra("mentionUserId", 0));
        CommentActivity comments = open(CommentActivity.class, opened);
        waitFor(() -> !comments.initRunning);
        RecyclerView list = comments.recyclerView;
        assertEquals(22, list.getChildCount());
        assertEquals("Leo Is this on vinyl?", row(list, 1));
        // Leo's remaining comment is row 1, scrolled to the top of the list, because his last
        // comment was deleted.
        assertEquals(0, list.getChildAt(1).getTop());
    }

    @Test
    public void aReplyWrittenOnItsPageMentionsTheCommentsAuthorIsStoredAndShowsOnItsComment() throws Exception {
        CommentActivity comments = openComments(101);
        RecyclerView list = comments.recyclerView;
        // Leo's comment starts with its replies link hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.comment_reply_more).getVisibility());
        list.getChildAt(1).findViewById(R.id.comment_reply).performClick();
        Intent opened = waitForStarted();
        CommentReplyActivity replies = open(CommentReplyActivity.class, opened);
        // The reply field starts with a mention of the comment's author.
        assertEquals("@Leo ", replies.editText.getText().toString());
        replies.editText.append("see you");
        replies.sendButton.performClick();
        waitFor(() -> replies.isReplyChanged);
        ReplyBean stored = CommentReplyActivityTest.storedReplies(101, 2).get(0);
        assertEquals(2001, stored.userId);
        assertEquals("@Leo see you", stored.message);
        // The raw message carries the mention as JSON holding Leo's user id 2002.
        assertTrue(stored.rawMsg.contains("\"user_id\":2002"));
        waitFor(() -> row(replies.recyclerView, 1).equals("Mia @Leo see you"));
        replies.onBackPressed();
        // The reply screen's result is delivered to the comment screen through its shadow, and the
        // replies link then shows.
        shadowOf(comments).receiveResult(opened, Activity.RESULT_OK, shadowOf(replies).getResultIntent());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.comment_reply_more).getVisibility());
    }

    @Test
    public void aFanDeletesTheirOwnComment() throws Exception {
        CommentActivity comments = openComments(101);
        View own = comments.recyclerView.getChildAt(0);
        // A long press shows the row's actions; delete removes the row at once, and the server
        // copy goes shortly after.
        own.findViewById(R.id.comment_layout).performLongClick();
        own.findViewById(R.id.comment_delete_layout).performClick();
        assertEquals(1, comments.recyclerView.getChildCount());
        waitFor(() -> DDBManager.instance.queryCommentsBefore(101, 0, null).size() == 1);
    }

    @Test
    public void aFansPortraitOffersToBoostThem() throws Exception {
        CommentActivity comments = openComments(101);
        comments.recyclerView.getChildAt(1).findViewById(R.id.comment_icon).performClick();
        latestPopup().getContentView().findViewById(R.id.add_one_layout).performClick();
        // Tapping Leo's portrait offers a boost: "add one" takes his stars from 2 to 3 and fan1's
        // hearts from 120 to 110.
        waitFor(() -> serverStars(2002, 101) == 3);
        assertEquals("ok[110]", serverHearts("fan1@example.com"));
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void theArtistBlocksACommentsAuthor() throws Exception {
        CommentActivity comments = openComments(101);
        View row = comments.recyclerView.getChildAt(1);
        row.findViewById(R.id.comment_layout).performLongClick();
        row.findViewById(R.id.comment_block_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(1, comments.recyclerView.getChildCount());
        waitFor(() -> DDBManager.instance.queryCommentsBefore(101, 0, null).size() == 1);
        comment("fan2@example.com", 101, "Hello?");
        // Once Leo is blocked, his new comment is not stored, and the post still holds one
        // comment.
        assertEquals(1, DDBManager.instance.queryCommentsBefore(101, 0, null).size());
        // The artist may write as long a comment as they like.
        comments.editText.setText(new String(new char[600]).replace('\0', 'a'));
        assertEquals(600, comments.editText.length());
    }
}
