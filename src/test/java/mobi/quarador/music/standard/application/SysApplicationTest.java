/*
 * Covers the state SysApplication keeps for the main screen, against the test backend. This
 * includes artist mode from the login and the artist flag, and the heart balance stored in
 * preferences and shown in the header. It also covers the network probe that sets the network
 * flags and starts the banner's auto refresher, and foreground tracking that sends queued events
 * and pauses the radio timer. The tests reach the server's account records through BackendServer,
 * to change or read balances without going through the app.
 */
package mobi.quarador.music.standard.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.callback.LoadListener;
import mobi.quarador.music.standard.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;
import server.BackendServer;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the application keeps for the main screen: artist mode, hearts, the net probe and banner, fore- and background. */
@RunWith(RobolectricTestRunner.class)
public class SysApplicationTest extends TestApp.WithServers {

    /**
     * Finds the server's account record for user 2001 by scanning the "accounts" list, or returns
     * null if there is none. The test below changes the returned object and expects the next query
     * to see the change.
     */
    private static JsonObject fan1OnServer() {
        for (JsonElement account : BackendServer.list("accounts")) {
            if (account.getAsJsonObject().get("user_id").getAsLong() == 2001) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance());
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void aLoggedInArtistGetsArtistModeOnTheFeed() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        View engage = main.findViewById(R.id.fab_engage);
        waitFor(() -> engage.getVisibility() == View.VISIBLE);
        // Signed out, the stored artist flag no longer counts.
        SysApplication.isLogin = false;
        // setArtistMode is given the flag read again after the logout, so the engage button must
        // hide.
        main.setArtistMode(SysApplication.getInstance().isArtist());
        assertEquals(View.GONE, engage.getVisibility());
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void aHeartsRefreshShowsTheServersBalanceInTheHeader() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // The first fetch must finish before the server balance changes; otherwise it could arrive
        // late and show 120 again.
        waitFor(() -> "120.0".equals(prefs().getString("Hearts", "")));
        fan1OnServer().addProperty("hearts", 200);
        // No listener is passed, so the refresh is observed only through the header text.
        EscapexApi.queryAccount((LoadListener) null);
        TextView hearts = (TextView) main.findViewById(R.id.hearts_counter);
        waitFor(() -> "200".equals(hearts.getText().toString()));
        // A negative balance is refused and changes nothing.
        assertFalse(SysApplication.getInstance().setHearts(-1));
        // The stored value keeps its decimal form, "200.0".
        assertEquals("200.0", prefs().getString("Hearts", ""));
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void theNetProbeStartsTheBannerWhichTheStandInLeavesEmpty() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        SysApplication app = SysApplication.getInstance();
        // The probe sets all three fields asynchronously, so the test waits for them together. The
        // activity must then hold the same refresher object as the application.
        waitFor(() -> app.realNetwork && app.networkAvailable && app.autoRefresher != null);
        assertTrue(app.autoRefresher == main.autoRefresher);
        // With no ad loaded, the banner view ends up GONE.
        waitFor(() -> main.findViewById(R.id.mopubBannerAd).getVisibility() == View.GONE);
    }

    @Test
    public void withoutTheServerThereIsNoNetworkAndNoBanner() throws Exception {
        // Stopping the server makes the probe fail; the finally block restarts it so later tests
        // still have a backend.
        BackendServer.stop();
        try {
            open(MainActivity.class, new Intent());
            // A fixed settle is used instead of waitFor because the test checks that things stay
            // absent.
            TestApp.settle(500);
            SysApplication app = SysApplication.getInstance();
            assertFalse(app.realNetwork || app.networkAvailable);
            assertNull(app.autoRefresher);
        } finally {
            BackendServer.start();
        }
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void leavingTheAppSendsTheQueuedEventsAndStopsThePlaybackTimerUntilItsBack() throws Exception {
        // The controller is kept so the test can drive pause, stop, start and resume itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        TestApp.settle(500);
        waitFor(() -> "120.0".equals(prefs().getString("Hearts", "")));
        MainActivity main = controller.get();
        // Two page changes queue two events, which later earn 120 + 2 = 122 hearts.
        main.pagerAdapter.viewPager.setCurrentItem(1);
        main.pagerAdapter.viewPager.setCurrentItem(2);
        SysApplication app = SysApplication.getInstance();
        // The radio plays, as MusicService starts its timer.
        app.playbackController.startRadio();

        // Pausing and then stopping the activity puts the app in the background, which must clear
        // isForeground and stop radio tracking.
        controller.pause().stop();
        assertFalse(app.isForeground);
        assertFalse(app.playbackController.radioTracking);
        // The usage report on leaving: the two page changes go out and earn their hearts.
        waitFor(() -> fan1OnServer().get("hearts").getAsInt() == 122);

        // Coming back to the front must restore both the foreground flag and the radio timer.
        controller.start().resume();
        assertTrue(app.isForeground);
        assertTrue(app.playbackController.radioTracking);
    }
}
