/*
 * Tests the side menu of MainActivity on a device that has an account but starts logged out.
 * openMenu drains the intents that start-up launched, so later nextStarted calls return only what
 * a tap started. titles reopens the drawer and reads the row texts, and tap clicks a row by title
 * and returns the started intent or null. The tests cover each entry's target and the login gate,
 * which routes via FanBoardLoginActivity with a "nextPage" extra. They also cover login and
 * confirmed logout, the no-connection dialog, and a subscribed fan's shorter menu.
 */
package mobi.quarador.music.standard.util.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uservoice.uservoicesdk.activity.ContactActivity;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.FanBoardActivity;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.HistoryActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.SettingsActivity;
import mobi.quarador.music.standard.WebViewActivityNew;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.task.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The side menu on the main screen: each entry's screen, the login gates and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class DrawerMenuTest extends TestApp.WithServers {

    /**
     * Opens the main screen and discards what it started on its own, so that intent cannot be
     * mistaken for a tap's result.
     */
    private static MainActivity openMenu() throws InterruptedException {
        MainActivity main = open(MainActivity.class, new Intent());
        // Each call consumes one started intent; the loop ends once none are left.
        while (nextStarted() != null) {
            // what the start opened
        }
        return main;
    }

    private static ViewGroup rows(MainActivity main) {
        // The rows are the TextView children of the navigation view's first child.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.nvView)).getChildAt(0);
    }

    /** The entries that the menu shows when the user opens it. */
    private static List<String> titles(MainActivity main) {
        // Closing and reopening the drawer through the menu button rebuilds the rows, so the
        // titles match the current login and subscription state.
        MainActivity.getSideMenu().drawerLayout.closeDrawers();
        main.findViewById(R.id.main_menu_button).performClick();
        List<String> titles = new ArrayList<>();
        // Rows are looked up again on each pass rather than kept from a stale reference.
        for (int i = 0; i < rows(main).getChildCount(); i++) {
            titles.add(((TextView) rows(main).getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Taps the entry and gives the screen that it opened, or null. */
    private static Intent tap(MainActivity main, String title) throws InterruptedException {
        // A title not in the menu gives index -1, getChildAt returns null for it, and the click
        // throws; callers only tap titles the menu shows.
        rows(main).getChildAt(titles(main).indexOf(title)).performClick();
        // Lets the click handlers run before the started intent is read.
        TestApp.settle(100);
        return nextStarted();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        MainActivity main = openMenu();
        // The full menu for a logged-out, unsubscribed user, in display order.
        assertEquals("[Become a super fan, Hearts, Fan board, Help, Feedback, Settings, Log in, Region, Server]",
                titles(main).toString());
        // While logged out, the superfan entry first goes to login and names the subscribe screen
        // as the next page.
        Intent superfan = tap(main, "Become a super fan");
        assertEquals(FanBoardLoginActivity.class.getName(), screen(superfan));
        assertEquals("SubscribeActivity", superfan.getStringExtra("nextPage"));
        assertEquals(HistoryActivity.class.getName(), screen(tap(main, "Hearts")));
        // The fan board is gated in the same way, but without a next page.
        assertEquals(FanBoardLoginActivity.class.getName(), screen(tap(main, "Fan board")));
        Intent help = tap(main, "Help");
        assertEquals(WebViewActivityNew.class.getName(), screen(help));
        // Help opens the web view on the FAQ link from the app's strings.
        assertEquals(main.getString(R.string.FaqLink), help.getStringExtra("url"));
        assertEquals(ContactActivity.class.getName(), screen(tap(main, "Feedback")));
        assertEquals(SettingsActivity.class.getName(), screen(tap(main, "Settings")));
        Intent login = tap(main, "Log in");
        assertEquals(FanBoardLoginActivity.class.getName(), screen(login));
        // A plain login carries no loginEvent, unlike the logout intent further down.
        assertNull(login.getStringExtra("loginEvent"));
        // Region starts no screen.
        assertNull(tap(main, "Region"));
    }

    @Test
    public void aLoggedInFanReachesTheFanBoardAndLogsOutAfterConfirming() throws Exception {
        MainActivity main = openMenu();
        // Log in opens the login screen; the fan board login (LoginTask, as the Facebook profile
        // answer starts it) marks the fan logged in and the menu offers Log out.
        FanBoardLoginActivity login = open(FanBoardLoginActivity.class, tap(main, "Log in"));
        // run() is called directly, so the login completes on this thread before the checks below.
        new LoginTask("facebook", AccountManagerHelper.instance.getUserAccount(), login.getPackageName(),
                "fb-2001", "Mia", "", "fan1@example.com", login).run();
        TestApp.settle(100);
        assertTrue(SysApplication.isLogin);
        assertTrue(titles(main).contains("Log out"));
        // Once logged in, the fan board and the subscribe screen open directly, without the login
        // gate.
        assertEquals(FanBoardActivity.class.getName(), screen(tap(main, "Fan board")));
        assertEquals(SubscribeActivity.class.getName(), screen(tap(main, "Become a super fan")));

        // Log out starts nothing by itself; it first asks for confirmation.
        assertNull(tap(main, "Log out"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.logout_confirm), shadowMessage(confirm));
        // The confirming action is on the neutral button; it then starts the login screen with
        // loginEvent "logout".
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent logout = TestApp.waitForStarted();
        assertEquals("logout", logout.getStringExtra("loginEvent"));
        // Opening the login screen with that intent performs the logout, after which the menu
        // shows Log in again.
        open(FanBoardLoginActivity.class, logout);
        assertFalse(SysApplication.isLogin);
        assertTrue(titles(main).contains("Log in"));
    }

    @Test
    public void withoutAConnectionTheFanBoardAndLoginShowTheNoInternetMessage() throws Exception {
        MainActivity main = openMenu();
        // Marks the device offline before the gated entries are tapped.
        SysApplication.getInstance().networkAvailable = false;
        // Instead of a screen, the fan board entry shows the no-internet dialog.
        assertNull(tap(main, "Fan board"));
        assertEquals(main.getString(R.string.err_no_internet), shadowMessage((AlertDialog) ShadowDialog.getLatestDialog()));
        // Log in starts nothing while offline either.
        assertNull(tap(main, "Log in"));
    }

    @Test
    public void aSubscribedFanHasNoSuperfanEntry() throws Exception {
        // Status 1 is set before the menu opens, so the rebuilt menu leaves out the superfan
        // entry.
        SysApplication.getInstance().setSubscriptionStatus(1);
        assertFalse(titles(openMenu()).contains("Become a super fan"));
    }

    /**
     * Reads the text of an AlertDialog's standard message view.
     */
    private static String shadowMessage(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
