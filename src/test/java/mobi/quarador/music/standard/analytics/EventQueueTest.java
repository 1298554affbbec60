/*
 * Checks the analytics event queue end to end against the test servers. Each page change on the
 * main screen's ViewPager is stored in EventDatabase. The queue is sent once ten events have built
 * up, or when the configured period has passed, and the hearts header then shows the balance the
 * server returns. Every test first waits for the profile fetch to store the starting balance of
 * 120, so that later header values can be read against that baseline. A device without an
 * email-named account queues nothing.
 */
package mobi.quarador.music.standard.analytics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AccountManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The event queue: page changes are stored, then sent to /EMS/heart_add, which pays a heart for each. */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest extends TestApp.WithServers {

    /** A device with no Google account: the app's account is its app id. */
    public static class DeviceWithoutAccount extends SysApplication {
        /**
         * Clearing the shared helper before the application initialises means no device account is
         * found, so the app falls back to its app id as the account.
         */
        @Override
        public void onCreate() {
            AccountManagerHelper.instance = null;
            super.onCreate();
        }
    }

    /** The main screen once the profile fetch has given fan1's 120 hearts. */
    private static MainActivity openMain() throws Exception {
        // The balance is stored as a string with a decimal ("120.0"), while the header shows it as
        // a whole number ("130").
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance());
        MainActivity main = open(MainActivity.class, new Intent());
        // Waiting for the fetched balance first keeps it from landing after, and overwriting, the
        // balance produced by the events.
        waitFor(() -> "120.0".equals(prefs.getString("Hearts", "")));
        return main;
    }

    /**
     * Each setCurrentItem to a different page counts as one page change, so the number of pages
     * passed is the number of events queued.
     */
    private static void swipe(MainActivity main, int... pages) {
        ViewPager pager = main.pagerAdapter.viewPager;
        for (int page : pages) {
            pager.setCurrentItem(page);
        }
    }

    private static String header(MainActivity main) {
        return ((TextView) main.findViewById(R.id.hearts_counter)).getText().toString();
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void theTenthPageChangeSendsTheQueueAndTheHeaderShowsTheHeartsItEarned() throws Exception {
        MainActivity main = openMain();
        // Ten changes (1,2,3,0,1,2,3,0,1,2) reach the send threshold: 120 + 10 hearts gives 130,
        // and the database must be empty afterwards.
        swipe(main, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2);
        waitFor(() -> "130".equals(header(main)));
        assertEquals(0, EventDatabase.getInstance(main).getEventCount());
    }

    @Test
    @Config(application = TestApp.DeviceWithAccount.class)
    public void fewerEventsGoOutWhenTheConfiguredPeriodHasPassed() throws Exception {
        MainActivity main = openMain();
        // Two changes stay below the threshold, so both events are still stored until the timer
        // fires.
        swipe(main, 1, 2);
        assertEquals(2, EventDatabase.getInstance(main).getEventCount());
        // heart.event_queue_freq: 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> "122".equals(header(main)));
    }

    @Test
    @Config(application = DeviceWithoutAccount.class)
    public void withoutAnAccountNamedByEmailNothingIsQueued() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // The count is taken before swiping, so events stored while the screen opened do not
        // affect the comparison.
        long queued = EventDatabase.getInstance(main).getEventCount();
        swipe(main, 1, 2);
        assertEquals(queued, EventDatabase.getInstance(main).getEventCount());
    }
}
