package mobi.quarador.music.standard;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.launcher;
import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

/** The start, as a user starts the app: SysApplication, then SplashActivity, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestApp.WithServers {

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void startOpensTheFeedWithTheServersPostsAndTheHeartsOfTheProfile() throws Exception {
        open(SplashActivity.class, launcher());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = open(MainActivity.class, next);
        assertEquals(4, MainPagerAdapter.fragments.size());
        assertEquals(0, main.pagerAdapter.viewPager.getCurrentItem());
        RecyclerView feed = NotzzFragment.videoRecyclerView;
        waitFor(() -> feed.getAdapter() != null && NotzzFragment.notzzBeans.size() == 3);
        assertEquals(3, feed.getChildCount());
        // The profile fetch at start gave the account's user id and hearts; the header shows them.
        waitFor(() -> SysApplication.userId == 2001);
        main.updateHeader();
        assertEquals("120", ((TextView) main.findViewById(R.id.hearts_counter)).getText().toString());
    }

    @Test
    public void startMergesTheFetchedConfigsOverTheBundledOne() {
        // Bundled: superstar_length 20, videoUploadDuration 60; the general and the per-app
        // config on the server change them, and the bundled keys they don't name stay.
        assertEquals(30, (int) ConfigManager.config.feedConfig.superstarLength);
        assertEquals(90, ConfigManager.config.misc.videoUploadDuration);
        assertEquals("1.9181.0001", ConfigManager.config.checkVersion.android.mustVersion);
    }

    @Test
    public void aStartWithoutAnActionOpensTheMainScreenToo() throws Exception {
        open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aDeepLinkOpensItsPost() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("escapemusicprotocol125://a125rkelly/notzz/102?open=open_notzz"));
        open(SplashActivity.class, view);
        open(MainActivity.class, nextStarted());
        // The post is read from DynamoDB off the main thread, then its page opens in a new task.
        TestApp.waitForStarted(NotzzSinglePageActivity.class);
        assertEquals(102, NotzzFragment.notzzBean.notzzId);
    }
}
