/*
 * Exercises the splash screen's version gate under Robolectric. Each test writes a required or
 * optional version into the static ConfigManager.config, opens SplashActivity with a launcher
 * intent, and then checks three things: the dialog, the alarms recorded by the shadow
 * AlarmManager, and the activity started next. fireFirstAlarm sends the first recorded alarm and
 * reads back the notification it posts, so a test can check the reminder's text and where a tap on
 * it leads. The config is always set before open, so the splash sees it when it runs its check.
 */
package mobi.quarador.music.standard.util.reminder;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static mobi.quarador.music.TestApp.launcher;
import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update reminders: the splash screen's version gate schedules them, an alarm posts one, a tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends TestApp.WithServers {

    /**
     * Reads what the shadow AlarmManager has recorded for the application's AlarmManager. The
     * tests treat index 0 as the day-1 alarm and index 4 as the day-8 one, so they rely on this
     * list's order.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Fires the first alarm and returns the notification it posted. */
    private static Notification fireFirstAlarm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sending the alarm's PendingIntent is what makes the app post the reminder. The
        // notification may not be there at once, so the next lines wait until one appears.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestApp.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification must be posted; any count other than one fails the test here.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void aForcedUpdateRemindsOnFibonacciDaysAndTheReminderReopensTheSplash() throws Exception {
        // With this required version the gate shows its dialog, as the next assertions check. The
        // maximum period of 8 caps the reminder days.
        ConfigManager.config.checkVersion.android.mustVersion = "1.9181.0002";
        ConfigManager.config.checkVersion.android.mustMaxPeriod = 8;
        SplashActivity splash = open(SplashActivity.class, launcher());
        // The update dialog shows and the app goes no further.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
        // Days 1, 2, 3, 5 and 8, stopping at the configured maximum.
        assertEquals(5, alarms().size());
        // Fibonacci days capped at 8 are 1, 2, 3, 5 and 8, which gives five alarms. From the first
        // alarm (day 1) to the fifth (day 8) is 7 days, and adding one day makes 8 whole days.
        assertEquals(8 * AlarmManager.INTERVAL_DAY, alarms().get(4).triggerAtTime - alarms().get(0).triggerAtTime + AlarmManager.INTERVAL_DAY);

        Notification reminder = fireFirstAlarm();
        assertEquals("Please update the app", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        // Tapping the forced reminder opens SplashActivity, not the main screen, so the version
        // gate runs again.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // The dialog's only button leads to the store page.
        TestApp.confirm();
        // TestApp.confirm presses the dialog's button; the started intent must carry the market
        // link for the app's store page.
        Intent store = TestApp.waitForStarted();
        assertEquals("market://details?id=quarador.android.a125rkelly", store.getDataString());
        // After sending the user to the store, the splash finishes.
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void aConfigWithoutAVersionOpensTheMainScreen() throws Exception {
        // With no required version there is no gate: the main screen starts directly and no
        // reminders are scheduled.
        ConfigManager.config.checkVersion.android.mustVersion = null;
        open(SplashActivity.class, launcher());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void anOptionalUpdatesLaterButtonAndItsReminderOpenTheMainScreen() throws Exception {
        ConfigManager.config.checkVersion.android.optionalVersion = "1.9181.0002";
        open(SplashActivity.class, launcher());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());
        // No maximum matches the bundled 55: all nine days.
        assertEquals(9, alarms().size());
        Intent tap = shadowOf(fireFirstAlarm().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The optional reminder goes straight to MainActivity, and this action marks the intent as
        // coming from that reminder.
        assertEquals("OPTIONAL_NOTIFICATION", tap.getAction());

        // The negative button is the "later" choice; it also leads to the main screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), TestApp.waitForStarted().getComponent().getClassName());
    }
}
