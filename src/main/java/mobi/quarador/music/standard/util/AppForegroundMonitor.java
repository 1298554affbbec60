/*
 * Tracks whether the app counts as foreground and does transition work only when that state flips.
 * The state is foreground when a display is on and visibleCount is above zero. On each flip
 * updateForeground prepares track data, reconfigures and restarts DeviceInfo, and resets counters.
 * It can also start a SyncTask for the hearts sync, and when going to background it records a UTC
 * start-play time, resets the pager index and flushes the event queue. The app, manager and
 * context fields are public with no constructor, so they must be set before the first call.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;

import com.escapex.sdk.dev.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import mobi.quarador.music.standard.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.analytics.EventQueue;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.playback.MediaTask;
import mobi.quarador.music.standard.playback.PlaybackController;

public final class AppForegroundMonitor {
public static AppForegroundMonitor instance;
    public SysApplication app;
    public PlaybackController manager;
    public Context context;
    public int visibleCount;
    public boolean lastForeground;

    public final boolean updateForeground() {
        boolean foreground = !isScreenOff();
        new StringBuilder("isForeground: ").append(foreground).append(", lastState: ").append(lastForeground);
        // Calls that see the same state as last time skip all of this and only clear
        // pendingYoutubeTask.
        if (foreground != lastForeground) {
            app.prepareTrackData();
            DeviceInfo.configure(AppConfig.appCode + "", SysApplication.getBaseUrl());
            if (!app.syncDisabled) {
                AppComponent component = app.appComponent;
                SysHttpClient sysHttpClient = component.httpClient;
                SharedPreferences sharedPreferences = component.preferences;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Both play times go back to zero on every transition while sync is enabled, even
                // when no account exists and no request is sent.
                app.playStartTime = 0L;
                app.playStopTime = 0L;
                if (app.heartsSyncEnabled) {
                    String account = AccountManagerHelper.instance.getUserAccount();
                    // Without a stored account no request is made, so stored hearts stay unsynced
                    // until a later transition.
                    if (!TextUtils.isEmpty(account)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("account",account);
                        map.put("eventid", "play_time_86");


                        // The editor travels with the task so HeartsSyncResult can commit the
                        // synced values after the request chain finishes.
                        new SyncTask(this, sysHttpClient, map, sharedPreferences, editor).execute();
                    }
                }
            }
            SysApplication.resetAllCounters();
            DeviceInfo.init(context);
            DeviceInfo.setSdkInitialized(SysApplication.sdkInitialized);
            DeviceInfo.start();
            // Runs only on the switch to background. For example, a switch at 14:05:09 UTC stores
            // "… 14:05:09" in the "yyyy-MM-dd HH:mm:ss" form.
            if (!foreground) {
                SharedPreferences sharedPreferences = app.appComponent.preferences;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                SysHttpClient.setStartPlayTime(sharedPreferences, (format.format(new Date())));
            }
            // Updated only inside a transition, so the next call compares against the state that
            // triggered this work.
            lastForeground = foreground;
            if (app.pendingYoutubeTask) {
                manager.startTask(MediaTask.localyoutubeTask);
            }
            if (!foreground) {
                MainPagerAdapter.currentIndex = 0;
                EventQueue.instance.updateServer();
            }
        }
        // Cleared on every call, so a pending task starts only if the flag is set when a
        // transition happens.
        app.pendingYoutubeTask = false;
        return foreground;
    }

    /**
     * Callers must pair increments and decrements. No bounds are kept, and a negative count still
     * counts as visible because isScreenOff tests only for zero.
     */
    public final void adjustVisibleCount(boolean adding) {
        if (adding) {
            visibleCount++;
        } else {
            visibleCount--;
        }
    }

    /**
     * Returns true unless a display is on and at least one screen is visible.
     */
    public final boolean isScreenOff() {
        boolean screenOn;
        // On API 20 and up every display is checked, and any state other than STATE_OFF, dozing
        // included, counts as on. Older versions fall back to PowerManager.isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            Display[] displays = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
            screenOn = false;
            for (Display d : displays) {
                if (d.getState() != Display.STATE_OFF) {
                    screenOn = true;
                }
            }
        } else {
            screenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        }
        // Example: screen on with visibleCount 0 returns true, and screen off with visibleCount 3
        // also returns true.
        return !screenOn || visibleCount == 0;
    }
}
