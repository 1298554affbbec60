package mobi.quarador.music.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.util.AccountManagerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The comment and reply tasks of the comment screens: PostCommentTask (/EMS/dmo_ntz_c_add),
 * ReplyUploadTask (/EMS/dmo_ntz_r_add), CommentLoadTask and RestClientBase (replies from DynamoDB).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class CommentTasksTest extends TestApp.WithServers {

    private final List<Object> heard = new CopyOnWriteArrayList<>();

    @Before
    public void waitForTheStart() throws Exception {
        TestApp.waitForProfile();
    }

    private final ReplyUploadListener replied = new ReplyUploadListener() {
        @Override
        public void onSuccess(ReplyBean reply) {
            heard.add(reply);
        }

        @Override
        public void onError(String errorMessage) {
            heard.add("error " + errorMessage);
        }

        @Override
        public void onBlocked() {
            heard.add("blocked");
        }
    };

    private List<ReplyBean> loadReplies(long notzzId, long commentId) throws InterruptedException {
        new CommentLoadTask() {
            @Override
            protected void onPositive(List<ReplyBean> replies) {
                heard.add(replies);
            }

            @Override
            protected void onNegative(String msg) {
                heard.add(msg);
            }
        }.execute(notzzId, commentId);
        waitFor(() -> !heard.isEmpty() && heard.get(heard.size() - 1) instanceof List);
        return (List<ReplyBean>) heard.get(heard.size() - 1);
    }

    @Test
    public void aCommentIsPostedAndReadBackAsTheNewestOnThePost() throws Exception {
        new PostCommentTask(102, ReplyType.Message, "Great", heard::add).execute("");
        waitFor(() -> heard.size() == 1);
        CommentBean comment = (CommentBean) heard.get(0);
        assertEquals(2001, comment.userId);
        List<CommentBean> comments = DDBManager.instance.queryCommentsBefore(102, 0, null);
        assertEquals(comment.commentId, comments.get(1).commentId);
        assertEquals("Great", comments.get(1).message);
    }

    @Test
    public void aBlockedFansCommentIsRefused() throws Exception {
        AccountManagerHelper.instance.setAccount("fan3@example.com");
        new PostCommentTask(102, ReplyType.Message, "Great", comment -> heard.add(String.valueOf(comment))).execute("");
        waitFor(() -> heard.contains("null"));
    }

    @Test
    public void repliesLoadOldestFirstAndOnlyFansCarryStars() throws Exception {
        List<ReplyBean> replies = loadReplies(101, 1);
        assertEquals("Thank you!", replies.get(0).message);
        assertNull(replies.get(0).superStar);
        assertEquals(2, replies.get(1).superStar.starCount);
    }

    @Test
    public void aReplyIsPostedAndLoadedAfterTheOthers() throws Exception {
        new ReplyUploadTask(101, 1, 2001, ReplyType.Message, "Me three", replied).execute("");
        waitFor(() -> heard.size() == 1);
        assertEquals(3, ((ReplyBean) heard.get(0)).replyId);
        assertEquals("Me three", loadReplies(101, 1).get(2).message);
    }

    @Test
    public void aGifReplyGoesUpAsItsArticon() throws Exception {
        new ReplyUploadTask(101, 1, 2001, ReplyType.GIF, "heart", replied).execute("");
        waitFor(() -> heard.size() == 1);
        assertEquals("heart", loadReplies(101, 1).get(2).articon);
    }

    @Test
    public void aBlockedFansReplyReportsTheBlockAndOtherRefusalsTheirMessage() throws Exception {
        new ReplyUploadTask(101, 99, 2001, ReplyType.Message, "Hello", replied).execute("");
        waitFor(() -> heard.contains("error no such post or comment"));
        AccountManagerHelper.instance.setAccount("fan3@example.com");
        new ReplyUploadTask(101, 1, 2001, ReplyType.Message, "Hello", replied).execute("");
        waitFor(() -> heard.contains("blocked"));
    }

    @Test
    public void moreRepliesFollowTheOldestShown() throws Exception {
        for (int i = 0; i < 22; i++) {
            new ReplyUploadTask(101, 1, 2001, ReplyType.Message, "Reply " + i, null).doInBackground();
        }
        // 24 replies: the screen shows the oldest 20, then appends the newer rest.
        assertEquals("Reply 17", loadReplies(101, 1).get(19).message);
        List<ReplyBean> newer = RestClientBase.getInstance().getReplies(101, 1, false, 20, null);
        assertEquals(4, newer.size());
        assertEquals("Reply 18", newer.get(0).message);
        assertEquals("Reply 21", newer.get(3).message);
    }
}
