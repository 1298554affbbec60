/*
 * Robolectric tests that open MainActivity through TestApp's helpers and tap the header icons, the
 * play-panel buttons and the playlist toggles. Each test then checks the effect: the activity or
 * service intent that was started, or the view that shows or hides. A free fan and the artist,
 * chosen through the @Config application class, see different header icons. Intents are read from
 * the shadow queues in the order the taps produce them, so any intent queued earlier must be
 * drained before a tap is checked.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.ArticonActivity;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.PurchaseActivityNew;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.IntentActions;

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
import static org.robolectric.Shadows.shadowOf;

/** The main screen's chrome: the header (HeaderLayout), the play panel and the sliding playlist. */
@RunWith(RobolectricTestRunner.class)
public class HeaderAndPlayerTest extends TestApp.WithServers {

    /**
     * Clicks the view with the given id and returns the class name of the next activity the test
     * queue reports as started, so the tap has to start its activity before this returns.
     */
    private static String tapAndNext(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void theHeaderIconsOpenTheHeartsShopTheSuperFanLoginAndTheEmojis() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // A free fan sees the super fan icon in place of the heart.
        assertTrue(main.findViewById(R.id.header_superfan_icon).isShown());
        assertFalse(main.findViewById(R.id.header_heart_icon).isShown());

        // performClick runs the click listener even though the heart is hidden for this fan, so
        // this checks the heart's wiring anyway.
        assertEquals(PurchaseActivityNew.class.getName(), tapAndNext(main, R.id.header_heart_icon));
        main.findViewById(R.id.header_superfan_icon).performClick();
        Intent login = nextStarted();
        assertEquals(FanBoardLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login is told which page to continue to afterwards, here the subscription screen.
        assertEquals("SubscribeActivity", login.getStringExtra("nextPage"));
        assertEquals(ArticonActivity.class.getName(), tapAndNext(main, R.id.header_emoji_icon));
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void theArtistHasTheHeartAndNoSuperFanIcon() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        assertFalse(main.findViewById(R.id.header_superfan_icon).isShown());
        assertTrue(main.findViewById(R.id.header_heart_icon).isShown());
    }

    @Test
    public void thePlayPanelAsksTheMusicServiceToPlaySkipAndGoBack() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // Drains every service intent queued while the screen was being created, so that each
        // getNextStartedService below returns only the intent its own click sent.
        while (shadowOf(main).getNextStartedService() != null) {
            // the services the screen started by itself
        }
        // The two arrays run in parallel: button i must send action i, so both must keep the same
        // order and length.
        int[] buttons = {R.id.panel_play_button, R.id.panel_forward_button, R.id.panel_previous_button};
        String[] actions = {IntentActions.INTENT_TOGGLE_PLAY_PAUSE, IntentActions.INTENT_NEXT, IntentActions.INTENT_PREV};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(main).getNextStartedService();
            assertEquals(MusicService.class.getName(), sent.getComponent().getClassName());
            assertEquals(actions[i], sent.getAction());
        }
    }

    @Test
    public void thePlaylistButtonsSlideThePlaylistInAndOut() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        View playlist = main.findViewById(R.id.slidingdraw);
        assertFalse(playlist.isShown());
        main.findViewById(R.id.header_playlist_icon).performClick();
        assertTrue(playlist.isShown());
        // Its top is below the header.
        assertTrue(playlist.getPaddingTop() > 0);
        // The playlist's top padding equals the header's laid-out height, which keeps the list's
        // content from sitting under the header.
        assertEquals(main.findViewById(R.id.header_layout).getHeight(), playlist.getPaddingTop());
        main.findViewById(R.id.panel_playlist_button).performClick();
        assertFalse(playlist.isShown());
    }
}
