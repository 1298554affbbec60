/*
 * These tests check ReplyUploadTask's refusals and the stars carried by the replies
 * CommentLoadTask reads, on a device that already has a Google account. Each test first waits
 * until the start's profile fetch has finished. Both tasks report into one shared heard list, and
 * the test thread polls that list with waitFor until the expected entry appears.
 */
package mobi.quarador.music.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.quarador.music.TestApp;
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
 * The comment and reply tasks of the comment screens, beyond what those screens' tests post and
 * load: refusals by ReplyUploadTask (/EMS/dmo_ntz_r_add), and the stars that CommentLoadTask's
 * replies (from DynamoDB) carry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class CommentTasksTest extends TestApp.WithServers {

    /**
     * The list is copy-on-write, so the tasks' callbacks can add entries while the test thread
     * iterates over it in waitFor.
     */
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

    /**
     * Error messages are added as Strings, so the wait holds until the newest entry is a List, and
     * that entry is returned.
     */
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
    public void repliesLoadOldestFirstAndOnlyFansCarryStars() throws Exception {
        List<ReplyBean> replies = loadReplies(101, 1);
        assertEquals("Thank you!", replies.get(0).message);
        // The first reply has no superStar at all, while the second carries a count of 2.
        assertNull(replies.get(0).superStar);
        assertEquals(2, replies.get(1).superStar.starCount);
    }

    @Test
    public void aBlockedFansReplyReportsTheBlockAndOtherRefusalsTheirMessage() throws Exception {
        // Comment 99 does not exist on post 101, so the server's refusal arrives as this error
        // message.
        new ReplyUploadTask(101, 99, 2001, ReplyType.Message, "Hello", replied).execute("");
        waitFor(() -> heard.contains("error no such post or comment"));
        // After switching to another account on the device, the same reply to an existing comment
        // ends in onBlocked instead.
        AccountManagerHelper.instance.setAccount("fan3@example.com");
        new ReplyUploadTask(101, 1, 2001, ReplyType.Message, "Hello", replied).execute("");
        waitFor(() -> heard.contains("blocked"));
    }
}
