package mobi.quarador.music.standard;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import mobi.quarador.music.standard.application.SysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen: the switches that SysApplication keeps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theSwitchesShowTheStoredSettingsAndKeepEachChange() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        CompoundButton notifications = (CompoundButton) settings.findViewById(R.id.settings_all_notification);
        CompoundButton music = (CompoundButton) settings.findViewById(R.id.settings_music_play_on_start);
        assertTrue(notifications.isChecked());
        // The config's auto_play_music (0) is the default.
        assertFalse(music.isChecked());
        notifications.setChecked(false);
        music.setChecked(true);
        assertFalse(SysApplication.switchAllNotification);
        assertTrue(SysApplication.switchPlayOnStart);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("switch_music_play_on_start_2", false));
    }
}
