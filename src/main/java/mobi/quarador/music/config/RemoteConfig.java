package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Root Gson model of the app config, held in ConfigManager.config and merged, saved and reloaded
 * as JSON by ConfigManager. Each field is one named JSON section and stays null when that section
 * is absent, so readers must check for null before use.
 */
public class RemoteConfig {
    @SerializedName("feed")
    @Expose
    public FeedConfig feedConfig;
    @SerializedName("video")
    @Expose
    public VideoConfig video;
    @SerializedName("heart")
    @Expose
    public EventConfig heart;
    @SerializedName("comment_interval")
    @Expose
    public CommentIntervalConfig commentInterval;
    @SerializedName("check_version")
    @Expose
    public VersionCheckConfig checkVersion;
    @SerializedName("misc")
    @Expose
    public MiscConfig misc;
    @SerializedName("notification")
    @Expose
    public NotificationConfig notification;
    @SerializedName("emoji")
    @Expose
    public EmojiConfig emoji;
    @SerializedName("subscription")
    @Expose
    public SubscriptionConfig subscription;
}
