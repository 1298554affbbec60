/*
 * Shows three switches: all notifications, music playing on start and video playing on start. Each
 * switch starts from its stored preference. Every change is written to preferences and then copied
 * into the matching static flag on SysApplication. Opening the screen sets no flag, so only a
 * change by the user reaches SysApplication.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.application.SysApplication;

/**
 * The switches SysApplication keeps: all notifications, music and video playing on start.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.settings_main, container);
        setupHeader(false, "#10ececec", R.drawable.menu_back);
        ((TextView) findViewById(R.id.backpress_pagename)).setText(R.string.nav_settings_title);

        // Notifications and video default to on. These defaults apply only while no value is
        // stored under the key.
        bindSwitch(R.id.settings_all_notification, "switch_all_notification", true,
                (b, on) -> SysApplication.switchAllNotification = on);
        // The default comes from the remote config: playOnStartDefault 0 means off and any other
        // value means on.
        bindSwitch(R.id.settings_music_play_on_start, "switch_music_play_on_start_2",
                ConfigManager.config.misc.playOnStartDefault != 0,
                (b, on) -> SysApplication.switchPlayOnStart = on);
        bindSwitch(R.id.settings_video_play_on_start, "switch_video_play_on_start", true,
                (b, on) -> SysApplication.switchVideoPlayOnStart = on);
    }

    /** Shows the stored value and stores each change before the application's switch follows. */
    private void bindSwitch(int id, final String key, boolean defaultValue,
                            final CompoundButton.OnCheckedChangeListener apply) {
        CompoundButton button = (CompoundButton) findViewById(id);
        // This runs before the listener is attached, so showing the stored value writes nothing
        // and fires no flag change.
        button.setChecked(preferences.getBoolean(key, defaultValue));
        button.setOnCheckedChangeListener((b, on) -> {
            // apply() writes in the background, and the SysApplication flag is set right after.
            preferences.edit().putBoolean(key, on).apply();
            apply.onCheckedChanged(b, on);
        });
    }
}
