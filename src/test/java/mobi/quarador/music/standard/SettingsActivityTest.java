package mobi.quarador.music.standard;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.application.SysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen: the switches that SysApplication keeps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static View row(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? row((ViewGroup) child, title)
                    : child instanceof TextView && title.equals(((TextView) child).getText().toString()) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theDrawersSettingsShowTheStoredSwitchesAndKeepEachChange() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        row((ViewGroup) main.findViewById(R.id.nvView), "Settings").performClick();
        TestApp.settle(100);
        Intent next = nextStarted();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        SettingsActivity settings = open(SettingsActivity.class, next);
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
