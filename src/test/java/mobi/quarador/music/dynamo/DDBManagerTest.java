/*
 * Calls DDBManager.instance's query methods directly against the seeded backend that
 * TestApp.WithServers starts, once the profile has loaded. The results are checked against ids,
 * names and counts from the seed. Two helpers flatten results into lists that compare easily: one
 * collects post ids, the other "name stars" strings. One test first makes two boosts through
 * EscapexApi so that the boost history and action queries have data. Another test marks the app as
 * artist and logged in, which widens what the feed returns.
 */
package mobi.quarador.music.dynamo;

import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * DDBManager's reads from the DynamoDB stand-in, as the feed, board, action and comment
 * screens make them, checked against the seed (fan1 is user 2001).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class DDBManagerTest extends TestApp.WithServers {

    /**
     * The singleton the screens use, so its reads run as the device's signed-in account.
     */
    private final DDBManager ddb = DDBManager.instance;

    @Before
    public void waitForTheStart() throws Exception {
        TestApp.waitForProfile();
    }

    private static List<Long> ids(List<Notzz> posts) {
        List<Long> ids = new ArrayList<>();
        for (Notzz post : posts) {
            ids.add(post.notzzId);
        }
        return ids;
    }

    private static List<String> names(List<SuperStar> stars) {
        List<String> names = new ArrayList<>();
        for (SuperStar star : stars) {
            // Name and star count are joined into one string, e.g. "Mia 5", so a whole ranking can
            // be compared with one assertEquals.
            names.add(star.userName + " " + star.starCount);
        }
        return names;
    }

    @Test
    public void theFeedIsNewestFirstWithMyStarsAndHidesPostsAFanMayNotSee() {
        // Page size 10, with -1 as the cursor for the first page and LT for ids below the cursor;
        // results come newest first.
        List<Notzz> feed = ddb.queryNotzz2(10, -1, ComparisonOperator.LT);
        // 99 has feed_permission 2 and 100 is a video still in state 3: neither is for a fan.
        assertEquals(Arrays.asList(103L, 102L, 101L), ids(feed));
        assertEquals("http://127.0.0.1:18765/media/notzz102.mp4", feed.get(1).video);
        assertEquals(5, feed.get(2).myStarCount);
        assertEquals("Can't wait!", feed.get(2).commentList.get(0).message);
        assertEquals(2, feed.get(2).superStarList.size());
        // The next, older page.
        assertEquals(Arrays.asList(101L), ids(ddb.queryNotzz2(10, 102, ComparisonOperator.LT)));
    }

    @Test
    public void theArtistAlsoSeesAVideoInProcessing() {
        // Both calls are made: with the artist flag set and the login state updated, the
        // processing video 100 appears, while post 99 stays hidden even when fetched by id.
        SysApplication.getInstance().setArtist(true);
        SysApplication.getInstance().updateLoginState(true);
        assertEquals(Arrays.asList(103L, 102L, 101L, 100L), ids(ddb.queryNotzz2(10, -1, ComparisonOperator.LT)));
        assertNull(ddb.getNotzzById(99));
    }

    @Test
    public void theSuperFanBoardRanksNamedFansAndFiltersByName() {
        // The name filter "LE" returns only Leo, so the match ignores case.
        assertEquals(Arrays.asList("Mia 5", "Leo 2"), names(ddb.querySuperStarList2(101, -1, null, true)));
        assertEquals(Arrays.asList("Leo 2"), names(ddb.querySuperStarList2(101, -1, "LE", true)));
        // With these other arguments, the first entry is fan1, user 2001.
        SuperStar first = ddb.querySuperStarList2(101, 1, null, false).get(0);
        assertEquals(2001, first.userId);
    }

    @Test
    public void aFansStarsOnAPostComeWithTheirLastComment() {
        SuperStar mine = ddb.querySuperStarById(2001, 101, true, true);
        assertEquals(5, mine.starCount);
        assertEquals("Can't wait!", mine.lastComment.message);
        // Fan 2002 has no stars on post 103, so the lookup returns null rather than a zero-star
        // entry.
        assertNull(ddb.querySuperStarById(2002, 103, true, true));
    }

    @Test
    public void aUsersNameIconAndStarsAreRead() {
        assertEquals("http://127.0.0.1:18765/media/avatar2002.png", ddb.queryUserInfo2(2002).userIcon);
        SuperStar leo = ddb.queryUserInfoAndStarCount2(2002, 101);
        assertEquals("Leo 2", names(Arrays.asList(leo)).get(0));
        // Leo's last comment on post 101 is the one with id 2.
        assertEquals(2, leo.lastCommentId);
        // An unknown user id yields null.
        assertNull(ddb.queryUserInfo2(9999));
    }

    @Test
    public void myBoostsAreInMyBoostHistoryAndNotAmongMyActions() throws Exception {
        List<String> heard = new ArrayList<>();
        BoostResponseListener listener = new BoostResponseListener() {
            @Override
            public void onSuccess(int stars, int heartsCost) {
                heard.add("boost");
            }

            @Override
            public void onFailure() {
            }
        };
        // Each boost is awaited before the next one, so their order in the history is fixed: post
        // 101 first, then post 102 with target user 2002.
        EscapexApi.addSuperStar(false, 101, 1, 0L, listener);
        waitFor(() -> heard.size() == 1);
        EscapexApi.addSuperStar(false, 102, 1, 2002L, listener);
        waitFor(() -> heard.size() == 2);

        List<NotzzActionBean> history = ddb.queryBoostHistory();
        // The history is newest first, so index 0 is the post 102 boost and index 1 the post 101
        // boost.
        assertEquals(2, history.size());
        assertEquals(2002L, (long) history.get(0).getTargetUserId());
        assertEquals("http://127.0.0.1:18765/media/notzz102_t.jpg", history.get(0).getThumbnail());
        assertEquals(101, history.get(1).getNotzzId());

        // My actions: the reply by fan2 and the artist's, newest first; my own boost is not one.
        List<NotzzActionBean> actions = ddb.queryNotzzActions(0, null);
        assertEquals(Arrays.asList(2002L, 1001L), Arrays.asList(actions.get(0).getSourceUserId(), actions.get(1).getSourceUserId()));
        // Using the newest action's id as the cursor with LT returns only the older action.
        assertEquals(1, ddb.queryNotzzActions(actions.get(0).getId(), ComparisonOperator.LT).size());
    }

    @Test
    public void commentsComeOldestFirstWithTheirAuthorsStars() {
        // Cursor 0 with no operator reads from the start, oldest first: index 0 is Mia's comment
        // with 2 replies, and index 1 is Leo's, carrying his 2 stars.
        List<CommentBean> comments = ddb.queryCommentsBefore(101, 0, null);
        assertEquals("See you there", comments.get(1).message);
        assertEquals(2, comments.get(1).star.starCount);
        assertEquals(2, comments.get(0).replyCount);
        // Cursor 2 returns only the one comment before it.
        assertEquals(1, ddb.queryCommentsBefore(101, 2, null).size());
        // A rich-text comment reads as its text.
        assertEquals("Love it", ddb.queryCommentById2(102, 3).message);
    }
}
