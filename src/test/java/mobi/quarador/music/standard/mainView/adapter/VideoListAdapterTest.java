/*
 * Opens the main screen on its Social page and checks the first row of the artist's video list. It
 * checks the row's caption, and that tapping the row's video view starts the player activity with
 * the row's video id and sets the application's login request. The player activity is then opened
 * with that same intent, so the test can read the URL its WebView loaded.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.LocalVideoFragment;
import mobi.quarador.music.standard.util.YouTubeViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The artist's own videos on the Social tab (VideoListAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class VideoListAdapterTest extends TestApp.WithServers {

    @Test
    public void aVideoRowOpensItsVideoInThePlayerAndALoggedOutFanIsAskedToLogInLater() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // The Social tab opens on the artist's own videos (LocalVideoFragment).
        main.pagerAdapter.viewPager.setCurrentItem(2);
        // Selecting the page does not fill the list at once, so the test polls first for the
        // fragment's static adapter and then for exactly one row before it reads any child.
        waitFor(() -> LocalVideoFragment.adapter != null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("R. Kelly videos", ((TextView) row.findViewById(R.id.video_content)).getText().toString());

        row.findViewById(R.id.video_view).performClick();
        // nextStarted yields the activity intent the click produced; it is read before anything
        // else starts an activity, so it is the player's.
        Intent player = nextStarted();
        assertEquals(YouTubeViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("rkellyvideo", player.getStringExtra("videoId"));
        assertTrue(SysApplication.getInstance().loginRequested);
        YouTubeViewActivity playing = open(YouTubeViewActivity.class, player);
        // The expected embed URL is built from the youtube_link_keyword string resource plus
        // autoplay=1, not from the videoId extra checked above.
        assertEquals("https://www.youtube.com/embed/" + main.getString(R.string.youtube_link_keyword) + "?autoplay=1",
                shadowOf((WebView) ((ViewGroup) playing.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }
}
