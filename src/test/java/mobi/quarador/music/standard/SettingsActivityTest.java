/*
 * Checks that the settings switches start from the stored values, and that each change goes at
 * once into SysApplication's static flags and the default shared preferences. It then opens the
 * main screen to check one effect of the video switch: once play on start is off, a feed video
 * that is scrolled into view stays stopped and opens its post on a tap. The screen qualifier gives
 * a phone size, so one whole feed row fits after the drag.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.video.VideoPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.drag;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static mobi.quarador.music.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen: the switches that SysApplication keeps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends TestApp.WithServers {

    /**
     * The fixed phone size sets how many feed rows fit, and the row indexes and the drag distance
     * below depend on it.
     */
    @Test
    @Config(application = TestApp.LoggedInFan.class, qualifiers = "w411dp-h891dp")
    public void theSwitchesShowTheStoredSettingsAndKeepEachChange() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        CompoundButton notifications = (CompoundButton) settings.findViewById(R.id.settings_all_notification);
        CompoundButton music = (CompoundButton) settings.findViewById(R.id.settings_music_play_on_start);
        // Notifications start out on from the stored settings.
        assertTrue(notifications.isChecked());
        // The config's auto_play_music (0) is the default.
        assertFalse(music.isChecked());
        // Each change is kept by the switch's listener, so the static flags and the preference can
        // be read right after, with no save step.
        notifications.setChecked(false);
        music.setChecked(true);
        assertFalse(SysApplication.switchAllNotification);
        assertTrue(SysApplication.switchPlayOnStart);
        // The play on start setting is stored under this key, with the suffix as it stands.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("switch_music_play_on_start_2", false));

        // With videos not playing on start, the feed's video scrolled wholly into view (the phone-size
        // screen holds a whole row) waits for a tap, which opens its post to play it.
        ((CompoundButton) settings.findViewById(R.id.settings_video_play_on_start)).setChecked(false);
        // The main screen is opened after the video switch is turned off, so the feed starts with
        // that setting.
        open(MainActivity.class, new Intent());
        ViewGroup feed = NotzzFragment.videoRecyclerView;
        // The feed shows three rows once its posts have loaded.
        waitFor(() -> feed.getChildCount() == 3);
        // Dragging up by 300 pixels brings a video row wholly into view.
        drag(feed, -300);
        // -1 means no video is playing, so the scroll started nothing.
        assertEquals(-1, VideoPlayerManager.getInstance().currentVideoId);
        // The tap goes on the second visible row, the video that the drag brought into view.
        feed.getChildAt(1).findViewById(R.id.video_layout).performClick();
        assertEquals(CommentActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }
}
