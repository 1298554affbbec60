/*
 * Drives the profile fetch, the boost call and the hearts sync against the servers that
 * TestApp.WithServers provides. Every callback records itself as a short string in one shared
 * list, and each test polls that list with waitFor for a specific string. The profile fetch stores
 * its outcome in default SharedPreferences, and the tests read it back from there. Two tests point
 * a static base URL at another address and restore it in a finally block, so later tests still
 * reach the normal server.
 */
package mobi.quarador.music.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.api.callback.ProfileListener;
import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.codec.StringCodec;
import mobi.quarador.music.standard.env.EnvManager;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.SysHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * EscapexApi's profile and boost calls and the hearts sync (LikeSyncTask) that runs before a
 * boost: their branches and refusals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class EscapexApiTest extends TestApp.WithServers {

    /**
     * CopyOnWriteArrayList lets callbacks add entries from the API's worker threads while the test
     * thread iterates it in contains() without locking.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private SharedPreferences prefs;

    @Before
    public void waitForTheStart() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance());
        // Blocks until TestApp reports the profile loaded, so each test starts from a settled
        // profile state and stored prefs.
        TestApp.waitForProfile();
    }

    private final BoostResponseListener boost = new BoostResponseListener() {
        @Override
        public void onSuccess(int stars, int heartsCost) {
            // Both numbers go into the string so a wait can match one exact outcome, e.g. a
            // one-star boost costing nothing reads "1 stars for 0".
            heard.add(stars + " stars for " + heartsCost);
        }

        @Override
        public void onFailure() {
            heard.add("failure");
        }
    };

    private final ProfileListener profile = new ProfileListener() {
        @Override
        public void onSuccess(long userId) {
            heard.add("user " + userId);
        }

        @Override
        public void onRejected() {
            heard.add("rejected");
        }

        @Override
        public void onError() {
            heard.add("error");
        }
    };

    @Test
    public void theArtistsProfileTurnsOnArtistAndVip() throws Exception {
        AccountManagerHelper.instance.setAccount("artist@example.com");
        EscapexApi.fetchUserProfile(profile);
        waitFor(() -> heard.contains("user 1001"));
        assertEquals(1001, prefs.getLong("userId", 0));
        assertTrue(prefs.getBoolean("isArtist", false));
        assertTrue(prefs.getBoolean("isVip", false));
    }

    @Test
    public void anUnknownAccountIsRejectedUntilRefreshSubscriptionsRegistersItsDevice() throws Exception {
        AccountManagerHelper.instance.setAccount("new@example.com");
        EscapexApi.fetchUserProfile(profile);
        waitFor(() -> heard.contains("rejected"));
        // As AppIdUpdateListener does on a rejection: register the device, then fetch again.
        EscapexApi.refreshSubscriptions(true, () -> heard.add("registered"));
        waitFor(() -> heard.contains("registered"));
        assertEquals(2004, prefs.getLong("userId", 0));
    }

    @Test
    public void anyOtherProfileRefusalIsAnError() throws Exception {
        // Port 0 lets the OS pick a free port, and the handler answers every path with the same
        // refusal.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The reply is passed through StringCodec.encode to match what the API decodes, and its
        // error_code 2 must lead to onError rather than onRejected.
        byte[] refusal = StringCodec.encode("{\"response\":false,\"error_code\":2}").getBytes("UTF-8");
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, refusal.length);
            exchange.getResponseBody().write(refusal);
            exchange.close();
        });
        other.start();
        String base = EnvManager.baseUrl;
        // Only this test's fetch goes to the local server; the finally block restores the old base
        // URL even if the wait fails.
        EnvManager.baseUrl = "http://127.0.0.1:" + other.getAddress().getPort();
        try {
            EscapexApi.fetchUserProfile(profile);
            waitFor(() -> heard.contains("error"));
        } finally {
            EnvManager.baseUrl = base;
            other.stop(0);
        }
    }

    @Test
    public void theHeartsSyncClearsTheCacheOnlyWhenTheLedgerAnswers() throws Exception {
        LikeSyncListener sync = new LikeSyncListener() {
            @Override
            public void onSuccess() {
                heard.add("synced");
            }

            @Override
            public void onFailure() {
                heard.add("not synced");
            }
        };
        // commit writes synchronously, so the cached 30 is in place before the task reads it.
        prefs.edit().putString("syncHearts", "30").commit();
        String base = SysHttpClient.baseUrl;
        // Nothing listens on port 1, so the sync request fails, onFailure fires, and the cached
        // value must stay "30".
        SysHttpClient.baseUrl = "http://127.0.0.1:1";
        try {
            new LikeSyncTask(sync).execute();
            waitFor(() -> heard.contains("not synced"));
        } finally {
            SysHttpClient.baseUrl = base;
        }
        assertEquals("30", prefs.getString("syncHearts", ""));
        // With the real base URL back, the same task succeeds and resets the cache to "0".
        new LikeSyncTask(sync).execute();
        waitFor(() -> heard.contains("synced"));
        assertEquals("0", prefs.getString("syncHearts", ""));
    }

    @Test
    public void zeroStarsBoostOneAndCreditsCostNoHearts() throws Exception {
        // As the test name says, zero stars with the flag set boosts by one at no hearts cost, so
        // the server count for user 2002 on post 102 becomes 1.
        EscapexApi.addSuperStar(true, 102, 0, 2002L, boost);
        waitFor(() -> heard.contains("1 stars for 0"));
        assertEquals(1, TestApp.serverStars(2002, 102));
    }

    @Test
    public void aBoostBeyondTheHeartsFails() throws Exception {
        // 13 stars need more hearts than the fan holds, so onFailure fires. The toast is not the
        // blocked-boost text, and the fan's 5 stars on post 101 stay as they were.
        EscapexApi.addSuperStar(false, 101, 13, 0L, boost);
        waitFor(() -> heard.contains("failure"));
        assertNotEquals(SysApplication.getInstance().getString(R.string.boost_blocked), ShadowToast.getTextOfLatestToast());
        assertEquals(5, TestApp.serverStars(2001, 101));
    }
}
