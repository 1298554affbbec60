package mobi.quarador.music.standard;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import quarador.android.a125rkelly.R;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, as a user starts the app: SysApplication, then SplashActivity, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServers() {
        BackendServer.start();
    }

    @Before
    public void resetServers() {
        BackendServer.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    }

    /** Lets the main looper and the app's background tasks run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private static SplashActivity splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** A device with a fan's Google account on it, as the host gives it before the app starts. */
    public static class DeviceWithAccount extends SysApplication {
        @Override
        public void onCreate() {
            shadowOf(AccountManager.get(this)).addAccount(new Account("fan1@example.com", "com.google"));
            shadowOf(this).grantPermissions(Manifest.permission.GET_ACCOUNTS);
            // A new process: no account is known yet from an earlier start in this JVM.
            AccountManagerHelper.instance = null;
            super.onCreate();
        }
    }

    @Test
    @Config(application = DeviceWithAccount.class)
    public void startOpensTheFeedWithTheServersPostsAndTheHeartsOfTheProfile() throws Exception {
        Intent next = shadowOf(splash(launcher())).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = main(next);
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
    public void aNewerMustVersionShowsTheUpdateDialogAndStays() {
        ConfigManager.config.checkVersion.android.mustVersion = "1.9181.0002";
        SplashActivity splash = splash(launcher());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aNewerOptionalVersionOffersLaterWhichOpensMain() {
        ConfigManager.config.checkVersion.android.optionalVersion = "1.9181.0002";
        SplashActivity splash = splash(launcher());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeepLinkOpensItsPost() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("escapemusicprotocol125://a125rkelly/notzz/102?open=open_notzz"));
        Intent next = shadowOf(splash(view)).getNextStartedActivity();
        Activity main = main(next);
        Intent[] opened = new Intent[1];
        // The post is read from DynamoDB off the main thread, then its page opens in a new task.
        waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && opened[0].getComponent().getClassName().equals(NotzzSinglePageActivity.class.getName()));
        assertEquals(NotzzSinglePageActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(102, NotzzFragment.notzzBean.notzzId);
    }
}
