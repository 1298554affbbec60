/*
 * Tests the fan board login screen and the fan board against the test servers. serverLogin runs
 * LoginTask synchronously and lets the callbacks settle, so a test can check the screen's message,
 * the login state in SysApplication and the stored isLogin preference right after it. The login
 * tests cover a refused login, an unreachable server, the hand-off to the page named in the
 * nextPage extra, and artist mode. The last test logs in first and then checks the ranked rows on
 * the board.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.env.EnvManager;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.task.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The fan board login (FanBoardLoginActivity, LoginTask) and the fan board (FanBoardActivity, FanBoardTask). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class FanBoardTest extends TestApp.WithServers {

    /** What the screen does with the Facebook profile: the server login (/EMS/fbu) on a timer thread. */
    private static void serverLogin(FanBoardLoginActivity screen, String account) throws InterruptedException {
        // run() is called directly, so the request happens on the test thread. settle(100) then
        // gives the posted UI updates time to reach the screen.
        new LoginTask("facebook", account, screen.getPackageName(), "fb-1", "Mia", "", "mia@example.com", screen).run();
        TestApp.settle(100);
    }

    @Test
    public void aFailedSignInOrARefusedServerLoginSaysTheLoginFailed() throws Exception {
        FanBoardLoginActivity screen = open(FanBoardLoginActivity.class, new Intent());
        // The server refuses a login without an account.
        serverLogin(screen, "");
        assertEquals(screen.getString(R.string.login_failed), screen.messageView.getText().toString());
        screen.messageView.setText("");
        // Tapping the Facebook button without a completed sign-in also ends in login_failed.
        screen.findViewById(R.id.login_facebook).performClick();
        TestApp.settle(100);
        assertEquals(screen.getString(R.string.login_failed), screen.messageView.getText().toString());
        // A login request that gets no answer says so too.
        screen.messageView.setText("");
        String base = EnvManager.baseUrl;
        // Points requests at a port that does not answer, so the login request fails with no
        // reply.
        EnvManager.baseUrl = "http://127.0.0.1:1";
        try {
            serverLogin(screen, AccountManagerHelper.instance.getUserAccount());
        } finally {
            // The real base URL is restored in finally, so later tests reach the servers even if
            // the login throws.
            EnvManager.baseUrl = base;
        }
        assertEquals(screen.getString(R.string.login_failed), screen.messageView.getText().toString());
        assertFalse(SysApplication.isLogin);
        // After a failed login the flag stays false and the screen stays open, so the fan can try
        // again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theLoginOpensTheNextPageWithTheOtherExtras() throws Exception {
        // nextPage names the activity to open after login. Every other extra, here notzzId, is
        // passed on to it.
        Intent intent = new Intent().putExtra("nextPage", "CommentActivity").putExtra("notzzId", 101L);
        FanBoardLoginActivity screen = open(FanBoardLoginActivity.class, intent);
        serverLogin(screen, AccountManagerHelper.instance.getUserAccount());
        assertTrue(SysApplication.isLogin);
        assertTrue(screen.preferences.getBoolean("isLogin", false));
        assertFalse(SysApplication.getInstance().isArtist());
        assertTrue(screen.isFinishing());
        Intent next = nextStarted();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101L, next.getLongExtra("notzzId", 0));
        // nextPage itself is removed from the forwarded intent.
        assertNull(next.getStringExtra("nextPage"));
    }

    @Test
    public void theArtistsLoginTurnsOnArtistModeAndFinishOpensNothing() throws Exception {
        FanBoardLoginActivity screen = open(FanBoardLoginActivity.class,
                new Intent().putExtra("nextPage", "SubscribeActivity").putExtra("action", "finish"));
        // The artist account turns on artist mode. action "finish" makes the screen close without
        // starting the nextPage activity.
        serverLogin(screen, "artist@example.com");
        assertTrue(SysApplication.getInstance().isArtist());
        assertTrue(screen.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void theFanBoardRanksTheFansWithTheFansOwnEntryLast() throws Exception {
        serverLogin(open(FanBoardLoginActivity.class, new Intent()), AccountManagerHelper.instance.getUserAccount());
        FanBoardActivity board = open(FanBoardActivity.class, new Intent());
        // The board's ListView is taken as the last child of the container.
        ListView list = (ListView) board.container.getChildAt(board.container.getChildCount() - 1);
        waitFor(() -> list.getChildCount() == 4);
        // The fan's own entry repeats their rank and name as a fourth row under the top three.
        String[] names = {"1. Mia", "2. Leo", "3. Ava", "1. Mia"};
        for (int i = 0; i < names.length; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.fan_nickname_textView);
            assertEquals(names[i], name.getText().toString());
            // Masking with BOLD checks only the bold bit, so every row must be bold whatever other
            // style it has.
            assertEquals(Typeface.BOLD, name.getTypeface().getStyle() & Typeface.BOLD);
        }
        // Mia signed in with Facebook: her rows show its icon; Leo never signed in.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.social_icon_imageView).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.social_icon_imageView).getVisibility());
    }
}
