/*
 * Checks that the header's superfan icon leads to SubscribeActivity, whose title names the artist
 * and whose close button finishes it. It also checks SysApplication's subscription rules directly:
 * a user id and stored status 1 first make that user a non-free self user. Turning subscriptions
 * off in the config then makes the same stored status count for nothing.
 */
package mobi.quarador.music.standard.subscribe;

import android.content.Intent;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The subscribe screen and the subscription state that it and the server's answers set. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest extends TestApp.WithServers {

    @Test
    @Config(application = TestApp.LoggedInFan.class)
    public void theHeadersSuperFanIconOpensTheSubscribeScreenWithTheArtistsTitle() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.header_superfan_icon).performClick();
        Intent next = nextStarted();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());

        SubscribeActivity subscribe = open(SubscribeActivity.class, next);
        assertEquals("Become a superfan of R. Kelly", ((TextView) subscribe.findViewById(R.id.tvTitle)).getText().toString());
        subscribe.findViewById(R.id.btnClose).performClick();
        assertTrue(subscribe.isFinishing());
    }

    @Test
    public void subscriptionRules() {
        SysApplication app = SysApplication.getInstance();
        // userId is a static field; with status 1, isSelfUser holds only for this id, not for
        // 2001.
        SysApplication.userId = 2002;
        app.setSubscriptionStatus(1);
        assertTrue(app.isSelfUser(2002));
        assertFalse(app.isSelfUser(2001));
        assertFalse(app.isFreeUser());
        // Switched off in the config, no stored status counts.
        ConfigManager.config.subscription.enabled = false;
        assertFalse(app.isSubscribed());
        assertFalse(app.isSelfUser(2002));
        assertTrue(app.isFreeUser());
    }
}
