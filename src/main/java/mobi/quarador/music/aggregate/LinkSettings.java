package mobi.quarador.music.aggregate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The artist's links and video list as saved in the default preferences, and the playlist badge. */
public final class LinkSettings {
    public static final String keyPrefix = "aggregate_video_";
    public static final String twitterKey = "aggregate_twitter_link";
    public static final String facebookKey = "aggregate_facebook_link";
    public static final String instagramKey = "aggregate_instagram_link";
    public static final String youtubeKey = "aggregate_youtube_link";
    public static final String weblinkKey = "aggregate_web_link";
    public static final String analyticsKey = "aggregate_analytics_link";
    /** Set when the playlist has changed since the user last opened it from the menu. */
    public static final String KEY_PLAYLIST_BADGE = "playlist_badge";

    private static LinkSettings instance;

    public Context context;
    public SharedPreferences preferences;

    public static synchronized LinkSettings getInstance() {
        if (instance == null) instance = new LinkSettings();
        if (instance.preferences == null && instance.context != null) {
            instance.preferences = PreferenceManager.getDefaultSharedPreferences(instance.context);
        }
        return instance;
    }

    public void setPlaylistBadge(boolean shown) {
        preferences.edit().putBoolean(KEY_PLAYLIST_BADGE, shown).apply();
    }
}
