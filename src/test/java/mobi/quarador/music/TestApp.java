package mobi.quarador.music;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AccountManagerHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the host's part of running the app in Robolectric. */
public final class TestApp {

    private TestApp() {
    }

    /** A device with a fan's Google account on it (fan1 of the server's seed), before the app starts. */
    public static class DeviceWithAccount extends SysApplication {
        protected String account = "fan1@example.com";

        @Override
        public void onCreate() {
            shadowOf(AccountManager.get(this)).addAccount(new Account(account, "com.google"));
            shadowOf(this).grantPermissions(Manifest.permission.GET_ACCOUNTS);
            // A new process: no account is known yet from an earlier start in this JVM.
            AccountManagerHelper.instance = null;
            super.onCreate();
        }
    }

    /** fan1's device after a fan board login: what FanBoardLoginActivity.onLoginSuccess leaves. */
    public static class SignedInFan extends DeviceWithAccount {
        @Override
        public void onCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isLogin", true)
                    .putBoolean("isArtist", account.startsWith("artist")).commit();
            super.onCreate();
        }
    }

    /** The artist's device, signed in to the fan board (the server answered the role ARTIST). */
    public static class SignedInArtist extends SignedInFan {
        {
            account = "artist@example.com";
        }
    }

    /** Lets the main looper and the app's background tasks run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            settle(50);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** Lets the main looper and the app's background tasks run for a while. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Creates, starts and resumes the activity, as the system does for the intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(500);
        return activity;
    }

    /** The next activity that the app started, from whichever context, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
