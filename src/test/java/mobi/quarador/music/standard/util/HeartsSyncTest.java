/*
 * Tests how the hearts balance, kept as a string under "Hearts" in the app preferences, is
 * refreshed from the server, along with SysHttpClient's encrypted POST helper and its formatting
 * helpers. The first test drives MainActivity through its lifecycle: it waits for the start-up
 * balance, spends hearts on the server, then pauses and stops the activity so the background sync
 * picks up the new count. The other two tests call the static helpers directly.
 */
package mobi.quarador.music.standard.util;

import android.content.Intent;
import android.content.SharedPreferences;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hearts sync when the app leaves the foreground (AppForegroundMonitor, SyncTask) and SysHttpClient's EMS calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class HeartsSyncTest extends TestApp.WithServers {

    @Test
    public void leavingTheForegroundTakesTheServersHeartsCount() throws Exception {
        // setup() runs create, start and resume, so the app counts as in the foreground.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        SharedPreferences prefs = SysApplication.getInstance().appComponent.preferences;
        // The start-up load stores the balance as "120.0", while the sync below stores "110"; the
        // two writes format the number differently.
        waitFor(() -> prefs.getString("Hearts", "").equals("120.0"));
        // Meanwhile the account spent 10 hearts on a star from another device.
        TestApp.serverCall("dmo_ntz_s_like", "account", "fan1@example.com",
                "packagename", SysApplication.getInstance().getPackageName(), "notzz_id", "101", "like_count", "1");

        // Pausing and stopping the only activity puts the app in the background, which the monitor
        // reports as screen off and which starts the sync that reads the server's count: 120 minus
        // the 10 just spent gives 110.
        main.pause().stop();
        assertTrue(AppForegroundMonitor.instance.isScreenOff());
        waitFor(() -> prefs.getString("Hearts", "").equals("110"));
        // The sync also records a play start time in the preferences.
        assertFalse(SysHttpClient.getStartPlayTime(prefs).isEmpty());
    }

    @Test
    public void aRefusedOrUnansweredCallGivesNoAnswer() {
        // The list is read straight after the three calls with no wait, so the test relies on each
        // call having answered or given up before it returns.
        List<String> answers = new ArrayList<>();
        // An empty account is refused and an unknown endpoint gets no reply; only the third call
        // adds its reply, so the list prints as "[ok[120]]".
        SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/qry", Collections.singletonMap("account", ""), answers::add);
        SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/nothing",
                Collections.singletonMap("account", SysHttpClient.getAccount()), answers::add);
        SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/qry",
                Collections.singletonMap("account", SysHttpClient.getAccount()), answers::add);
        assertEquals("[ok[120]]", answers.toString());
    }

    @Test
    public void theHeartsCountIsShownWholeAndSyncedWithTwoDecimals() {
        SharedPreferences prefs = SysApplication.getInstance().appComponent.preferences;
        // getHearts cuts "12.9" to "12" rather than rounding it, while getHeartsValue rounds to
        // two decimals, so "1.005" gives "1.01".
        prefs.edit().putString("Hearts", "12.9").putString("pending", "1.005").commit();
        assertEquals("12", SysHttpClient.getHearts(prefs));
        assertEquals("1.01", SysHttpClient.getHeartsValue(prefs, "pending"));
        // splitBracket returns the text before the bracket and the text inside it; input without
        // brackets gives two empty strings.
        assertEquals("[ok, 120]", Arrays.toString(SysHttpClient.splitBracket("ok[120]")));
        assertEquals("[, ]", Arrays.toString(SysHttpClient.splitBracket("fail")));
    }
}
