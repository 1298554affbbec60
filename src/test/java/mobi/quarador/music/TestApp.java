package mobi.quarador.music;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.codec.StringCodec;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.util.AccountManagerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the host's part of running the app in Robolectric. */
public final class TestApp {

    private TestApp() {
    }

    /** A device with a fan's Google account on it (fan1 of the server's seed), before the app starts. */
    public static class DeviceWithAccount extends SysApplication {
        @Override
        public void onCreate() {
            shadowOf(AccountManager.get(this)).addAccount(new Account(account(), "com.google"));
            shadowOf(this).grantPermissions(Manifest.permission.GET_ACCOUNTS);
            // A new process: no account is known yet from an earlier start in this JVM.
            AccountManagerHelper.instance = null;
            super.onCreate();
        }

        /** The Google account on the device. */
        protected String account() {
            return "fan1@example.com";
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

    /** Waits until the start's profile fetch has run to its end (it saves the app id last). */
    public static void waitForProfile() throws InterruptedException {
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("pref_app_id"));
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

    /** fan1's device, logged in as the app's fan-board login leaves it (the "isLogin" pref). */
    public static class LoggedInFan extends DeviceWithAccount {
        @Override
        public void onCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isLogin", true)
                    .putString("myNickName", "Mia").putLong("userId", 2001).commit();
            super.onCreate();
        }
    }

    /** The artist's device, logged in: the login answered the role "ARTIST", which the app keeps. */
    public static class LoggedInArtist extends DeviceWithAccount {
        @Override
        public void onCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isLogin", true)
                    .putBoolean("isArtist", true).putLong("userId", 1001).commit();
            super.onCreate();
        }

        @Override
        protected String account() {
            return "artist@example.com";
        }
    }

    /** What another device does on the server: an /EMS/ call with its form (key, value, ...); its reply. */
    public static String serverCall(String call, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(StringCodec.encode(form[i]), "UTF-8"))
                    .append('=').append(URLEncoder.encode(StringCodec.encode(form[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.BASE_URL + "/EMS/" + call).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        assertTrue(connection.getResponseCode() == 200);
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
            return StringCodec.decode(reply.useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }

    /** The account's hearts as the server keeps them: its /EMS/qry reply, such as ok[120]. */
    public static String serverHearts(String account) throws IOException {
        return serverCall("qry", "account", account);
    }

    /** The stars that the user has given the post, as DynamoDB keeps them. */
    public static int serverStars(long userId, long notzzId) {
        return DDBManager.instance.querySuperStarById(userId, notzzId, false, false).starCount;
    }

    /** The text of the TextView with the id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The popup window that the app showed last. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Says yes to the dialog that shows: its positive button. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's drag over the view from its middle, dy pixels down (up if negative), then let go. */
    public static void drag(View view, int dy) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The first shown TextView under root (itself included) whose text is text, or null. */
    public static TextView shownText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A test of the running app: the stand-in servers start once, and go back to the seed before
     * each test and after it (the next test's app start calls them before its own @Before runs);
     * each test is a new process, with no feed loaded and no page left selected by an earlier start in this JVM.
     */
    public abstract static class WithServers {
        @BeforeClass
        public static void startServers() {
            BackendServer.start();
        }

        @Before
        @After
        public void resetServers() {
            BackendServer.reset();
        }

        @Before
        public void newProcess() {
            NotzzFragment.clearStaticState();
            MainPagerAdapter.currentIndex = 0;
        }
    }

    /** The launcher's intent, as the home screen starts the app. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Waits until the app starts an activity, from whichever context or thread, and gives its intent. */
    public static Intent waitForStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Waits until the app starts an activity of that class, passing over the others, and gives its intent. */
    public static Intent waitForStarted(Class<? extends Activity> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null && started[0].getComponent().getClassName().equals(type.getName()));
        return started[0];
    }
}
