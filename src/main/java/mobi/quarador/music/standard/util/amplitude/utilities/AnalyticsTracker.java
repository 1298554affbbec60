package mobi.quarador.music.standard.util.amplitude.utilities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amplitude.api.Amplitude;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The app's product analytics: events (a name and an optional value) and user properties, sent
 * through Amplitude. User properties gather until flush.
 */
public final class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private static final Map<String, String> properties = new LinkedHashMap<>();

    /** Whether analytics-driven features (the video list's extra ad) are on. */
    public boolean enabled = true;
    /** The exclusive-video list was refreshed by the user since the last ad roll. */
    public boolean refreshTriggered;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) instance = new AnalyticsTracker();
        return instance;
    }

    public static void init() {
        getInstance();
        synchronized (properties) {
            properties.clear();
        }
    }

    public static void logEvent(String name) {
        logEvent(name, null);
    }

    public static void logEvent(String name, String value) {
        JSONObject eventProperties = new JSONObject();
        try {
            if (value != null) eventProperties.put("value", value);
        } catch (JSONException e) {
            // a string value always fits
        }
        Amplitude.getInstance().logEvent(name, eventProperties);
    }

    public static void setUserProperty(String key, String value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    /** Adds one to a counting user property, kept across launches. */
    public static void increment(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance());
        int count = prefs.getInt("analytics_count_" + key, 0) + 1;
        prefs.edit().putInt("analytics_count_" + key, count).apply();
        setUserProperty(key, String.valueOf(count));
    }

    /** Sends the gathered user properties and uploads the events logged so far. */
    public static void flush() {
        JSONObject userProperties = new JSONObject();
        synchronized (properties) {
            try {
                for (Map.Entry<String, String> entry : properties.entrySet()) userProperties.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // string keys and values always fit
            }
        }
        if (userProperties.length() > 0) Amplitude.getInstance().setUserProperties(userProperties);
        Amplitude.getInstance().uploadEvents();
    }

    /** The current post's properties, as last set. */
    public static boolean isLocked() {
        synchronized (properties) {
            return "1".equals(properties.get("Locked"));
        }
    }

    public static String getPostId() {
        synchronized (properties) {
            return properties.get("Post_Id");
        }
    }

    public static String getPostType() {
        synchronized (properties) {
            return properties.get("Post_Type");
        }
    }
}
