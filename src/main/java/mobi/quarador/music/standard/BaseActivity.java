package mobi.quarador.music.standard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AppForegroundMonitor;
import mobi.quarador.music.standard.util.SysHttpClient;

/**
 * Parent of the app's screens. It shows a title bar over a container that a screen may inflate
 * its content into, or replaces it with its own layout. While a screen is started it counts as
 * visible, and the last one resumed is the application's current activity.
 */
public class BaseActivity extends FragmentActivity {

    Context context;
    SysApplication AppState;
    SysHttpClient httpClient;
    public SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    int screenWidth;
    ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppState = SysApplication.getInstance();
        httpClient = AppState.appComponent.httpClient;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = preferences.edit();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.base_activity);
        container = (ViewGroup) findViewById(R.id.base_container);
        AppState.addActivity(this);
    }

    /**
     * Styles the title bar of the current layout: its colour, the back button with the given
     * icon, and the hearts balance, shown only when isButtonVisible is true.
     */
    void setupHeader(boolean isButtonVisible, String titleColor, int iconResId) {
        View pageName = findViewById(R.id.backpress_pagename);
        if (pageName != null && pageName.getParent() instanceof View) {
            ((View) pageName.getParent()).setBackgroundColor(Color.parseColor(titleColor));
        }
        View backButton = findViewById(R.id.backpress_image_btn);
        if (backButton != null) {
            backButton.setBackgroundResource(iconResId);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        View hearts = findViewById(R.id.hearts_counter);
        if (hearts instanceof TextView) {
            ((TextView) hearts).setText(SysHttpClient.getHearts(preferences));
            hearts.setVisibility(isButtonVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateVisibleCount(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.currentActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        updateVisibleCount(false);
    }

    @Override
    protected void onDestroy() {
        AppState.activities.remove(this);
        if (AppState.currentActivity == this) {
            AppState.currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * The app is in the foreground while a screen is visible; the monitor reports a change, and
     * the application then switches its playback and tracking to the new state.
     */
    private void updateVisibleCount(boolean adding) {
        AppForegroundMonitor monitor = AppForegroundMonitor.instance;
        if (monitor != null) {
            monitor.adjustVisibleCount(adding);
            boolean foreground = monitor.updateForeground();
            if (foreground != AppState.isForeground) {
                AppState.onForegroundChanged(foreground);
            }
        }
    }
}
