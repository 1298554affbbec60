/*
 * Follows two EventBus events from the view that posts them to the subscriber that acts on them,
 * with the test servers running. The artist's engage button leads to the reply page for the newest
 * comment the artist has not answered. The reply button on a comment row fills the reply box with
 * a mention of the comment's author.
 */
package mobi.quarador.music.standard.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.CommentReplyActivity;
import mobi.quarador.music.standard.ListType;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.mainView.NotzzFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

/** The app's EventBus events, from their posters to their subscribers. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends TestApp.WithServers {

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void theEngageFeedsAnswerPostsAMarkerThatOpensItsReplyPage() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // isShown needs the button and all its ancestors to be visible, not just its own
        // visibility.
        waitFor(() -> main.findViewById(R.id.fab_engage).isShown());
        // The engage feed names the newest comment the artist has not answered: Mia's on post 102.
        main.findViewById(R.id.fab_engage).performClick();
        // A one-element array lets the lambda keep the intent it took, because nextStarted hands
        // each started intent out once.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = nextStarted()) != null);
        assertEquals(CommentReplyActivity.class.getName(), opened[0].getComponent().getClassName());
        Bundle comment = opened[0].getBundleExtra("comment");
        // The bundle names post 102 and comment 3.
        assertEquals(102, comment.getLong("notzzId"));
        assertEquals(3, comment.getLong("commentId"));
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void theCommentsReplyButtonPostsATokenThatMentionsItsAuthor() throws Exception {
        // Mia's comment on post 101, as the comment page's rows hold it.
        Activity comments = Robolectric.buildActivity(Activity.class).setup().get();
        CommentBean mia = new CommentBean();
        mia.notzzId = 101;
        mia.commentId = 1;
        mia.userId = 2001;
        mia.nickName = "Mia";
        NotzzFragment.openReplyPage(comments, mia, false, ListType.COMMENT, 0, null, -1);
        CommentReplyActivity replies = open(CommentReplyActivity.class, nextStarted());
        RecyclerView list = (RecyclerView) replies.findViewById(R.id.recyclerview);
        // Rows arrive asynchronously, so the first one is clicked only once it exists.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.comment_reply).performClick();
        // The mention is "@", the nickname and a trailing space.
        waitFor(() -> "@Mia ".equals(replies.editText.getText().toString()));
    }
}
