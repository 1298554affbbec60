/*
 * Exercises the feed tab against the test servers: pull-to-refresh with and without a network,
 * paging through older posts until none are left, and tapping a post's top fan to open replies or
 * the login. It also covers a post's link button and a super-fan-only post that asks a free fan to
 * subscribe. Posts, comments and stars are created on the server as other accounts with
 * serverCall, and the feed is then opened or refreshed to read them. NotzzFragment keeps its list,
 * adapter, view and flags in static fields, which the tests read directly.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.JsonParser;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.CommentReplyActivity;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a125rkelly.R;
import server.BackendServer;

import static mobi.quarador.music.TestApp.drag;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverCall;
import static mobi.quarador.music.TestApp.waitFor;
import static mobi.quarador.music.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The feed tab (NotzzFragment with its list, NotzzListFragment): refresh, older pages, opening a post. */
@RunWith(RobolectricTestRunner.class)
public class FeedTabTest extends TestApp.WithServers {

    /** The artist posts a photo from their own device; permission 1 is for super fans only. */
    private static void artistPosts(String text, int permission) throws Exception {
        // The post carries a photo link, a caption and a feed_permission value, where 0 is public.
        serverCall("dmo_ntz_upload", "account", "artist@example.com", "packagename", "quarador.android.a125rkelly",
                "photolink", BackendServer.BASE_URL + "/media/new.jpg", "comment", text, "feed_permission", String.valueOf(permission));
    }

    private static MainActivity openFeed() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // The feed counts as open once the adapter exists and at least one row is laid out.
        waitFor(() -> NotzzFragment.listAdapter != null && NotzzFragment.videoRecyclerView.getChildCount() > 0);
        return main;
    }

    @Test
    public void pullingTheFeedDownShowsThePostTheArtistAddedSince() throws Exception {
        MainActivity main = openFeed();
        // The post is added after the feed has loaded, so only a refresh can bring it in.
        artistPosts("Tour dates are out", 0);
        SwipeRefreshLayout swipe = main.findViewById(R.id.notzz_list_swipelayout);

        // Offline, the pull only says so, and the spinner stops.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        drag(swipe, 400);
        // Offline, the pull shows the no-internet toast, stops the spinner and keeps the three
        // posts already loaded.
        assertEquals(main.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        assertEquals(3, NotzzFragment.notzzBeans.size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        drag(swipe, 400);
        // The data arrives first and the rows follow, so the test waits for each in turn; the new
        // post is at index 0.
        waitFor(() -> NotzzFragment.notzzBeans.size() == 4);
        waitFor(() -> NotzzFragment.videoRecyclerView.getChildCount() == 4);
        assertEquals("Tour dates are out", NotzzFragment.notzzBeans.get(0).artistComment);
    }

    @Test
    public void scrollingToTheEndLoadsTheOlderPostsUntilNoneAreLeft() throws Exception {
        // Nine new posts plus the three existing ones make 12, more than the first page holds.
        for (int i = 1; i <= 9; i++) {
            artistPosts("Post " + i, 0);
        }
        openFeed();
        // The first page holds the nine newest posts.
        assertEquals(9, NotzzFragment.notzzBeans.size());
        assertEquals("Post 9", NotzzFragment.notzzBeans.get(0).artistComment);

        View list = NotzzFragment.videoRecyclerView;
        // Scrolling to the end loads the older page: 12 posts in all, the last one being post 101.
        drag(list, -20000);
        waitFor(() -> NotzzFragment.listAdapter.notzzList.size() == 12);
        assertEquals(101, NotzzFragment.listAdapter.notzzList.get(11).notzzId);
        // The second drag is made only after this request has ended.
        waitFor(() -> !NotzzFragment.isRequesting);

        // A page that comes back empty stops the paging.
        drag(list, -20000);
        // isEnabled turning false marks the empty page, and the list stays at 12.
        waitFor(() -> !NotzzFragment.isEnabled);
        assertEquals(12, NotzzFragment.listAdapter.notzzList.size());
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void aTapOnAPostsTopFanOpensTheRepliesToThatFansLastComment() throws Exception {
        MainActivity main = openFeed();
        // Post 101 is the last row; its top fan is fan1 (5 stars) whose last comment is comment 1.
        View row = NotzzFragment.videoRecyclerView.getChildAt(2);
        // fan_layout_1 is the first, highest-ranked top fan shown on the row.
        row.findViewById(R.id.fan_layout_1).performClick();

        Intent opened = waitForStarted();
        assertEquals(CommentReplyActivity.class.getName(), opened.getComponent().getClassName());
        Bundle comment = opened.getBundleExtra("comment");
        assertEquals(1, comment.getLong("commentId"));
        assertEquals(101, comment.getLong("notzzId"));

        // fan2 comments on post 103 (the first row) before giving it any stars.
        String posted = serverCall("dmo_ntz_c_add", "account", "fan2@example.com", "packagename", "quarador.android.a125rkelly",
                "notzz_id", "103", "message", "Is this on vinyl?");
        serverCall("dmo_ntz_s_like", "account", "fan2@example.com", "packagename", "quarador.android.a125rkelly",
                "notzz_id", "103", "like_count", "2");
        drag(main.findViewById(R.id.notzz_list_swipelayout), 400);
        // The refresh has arrived once the first post's top fan is user 2002, and then the three
        // rows must be laid out again.
        waitFor(() -> NotzzFragment.notzzBeans.get(0).superStarList.get(0).userId == 2002);
        waitFor(() -> NotzzFragment.videoRecyclerView.getChildCount() == 3);
        NotzzFragment.videoRecyclerView.getChildAt(0).findViewById(R.id.fan_layout_1).performClick();
        opened = waitForStarted();
        assertEquals(CommentReplyActivity.class.getName(), opened.getComponent().getClassName());
        // The comment id expected is the one the server returned when the comment was posted.
        assertEquals(new JsonParser().parse(posted).getAsJsonObject().get("id").getAsLong(),
                opened.getBundleExtra("comment").getLong("commentId"));
    }

    @Test
    public void withoutALoginTheTopFanTapAsksForTheLoginFirst() throws Exception {
        openFeed();
        // With no login, the tap opens the login screen instead, and its "nextPage" extra names
        // the reply page to continue to.
        NotzzFragment.videoRecyclerView.getChildAt(2).findViewById(R.id.fan_layout_1).performClick();

        Intent opened = waitForStarted();
        assertEquals(FanBoardLoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CommentReplyActivity", opened.getStringExtra("nextPage"));
    }

    @Test
    public void aPostsButtonOpensItsLink() throws Exception {
        // The link's scheme is written with a capital letter, and the VIEW intent must carry it
        // lowercased.
        serverCall("dmo_ntz_upload", "account", "artist@example.com", "packagename", "quarador.android.a125rkelly",
                "photolink", BackendServer.BASE_URL + "/media/new.jpg", "comment", "Tickets", "feed_permission", "0",
                "deep_link", "Http://127.0.0.1:18765/tickets");
        openFeed();
        NotzzFragment.videoRecyclerView.getChildAt(0).findViewById(R.id.deep_link).performClick();
        Intent opened = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18765/tickets", opened.getDataString());
    }

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void aSuperFanPostAsksAFreeFanToSubscribe() throws Exception {
        artistPosts("For super fans", 1);
        openFeed();
        // Tapping the comment area of a super-fan post opens SubscribeActivity for a free fan and
        // must leave isLoading false.
        NotzzFragment.videoRecyclerView.getChildAt(0).findViewById(R.id.notzz_comment_layout).performClick();
        assertEquals(SubscribeActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertFalse(NotzzFragment.isLoading);
    }
}
