/*
 * A Robolectric test, run as the logged-in fan, that reaches the comment screen from a feed post
 * and taps the stars on the fan's own comment. It reuses NotzzListAdapterTest's static helpers to
 * start the feed and find post 101's row. It then checks that one added star shows on the comment
 * row, in the comment screen's header, in the feed row and on the test server. Finally it checks
 * that a row rebound to another fan's comment ignores the tap.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverStars;
import static mobi.quarador.music.TestApp.text;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The comment rows' own taps (CommentAdapter's listeners) that the comment screen's tests leave: one's own stars. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.LoggedInFan.class)
public class CommentRowsTest extends TestApp.WithServers {

    @Test
    public void aTapOnOnesOwnStarsGivesThePostOneMoreWhichTheFeedShowsToo() throws Exception {
        NotzzListAdapterTest.startFeed(3, 2001);
        FeedPostViewHolder post = NotzzListAdapterTest.row(101);
        post.itemView.findViewById(R.id.notzz_comment_layout).performClick();
        // The comment screen is created with the intent the tap started, so it opens on that post.
        CommentActivity comments = open(CommentActivity.class, nextStarted());
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.recyclerview);
        // Waits until both comments are laid out; row 0 is the fan's own, which starts at 5 stars.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("5", text(list.getChildAt(0), R.id.superstar_count));

        list.getChildAt(0).findViewById(R.id.superstar_layout).performClick();
        // One tap turns 5 into 6, and the same 6 is then checked in four places.
        waitFor(() -> "6".equals(text(list.getChildAt(0), R.id.superstar_count)));
        assertEquals("6", text(comments.getWindow().getDecorView(), R.id.my_star_count));
        assertEquals("6", text(post.itemView, R.id.my_star_count));
        assertEquals(6, serverStars(2001, 101));

        // Scrolling reuses that row for another fan's comment with stars: a tap on them gives none.
        NotzzCommentViewHolder own = (NotzzCommentViewHolder) list.findViewHolderForAdapterPosition(0);
        ((CommentAdapter) list.getAdapter()).onBindViewHolder(own, 1);
        // performClick returns false when no click listener is set, so the rebound holder, now
        // showing position 1, has no listener on its stars.
        assertFalse(own.superstarLayout.performClick());
    }
}
