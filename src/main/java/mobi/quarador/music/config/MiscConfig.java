/*
 * Gson model of RemoteConfig's "misc" section. The int fields read 0 when their key is absent. The
 * JSON key "auto_play_music" maps to playOnStartDefault.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MiscConfig {
    @SerializedName("enable_location_permission")
    @Expose
    public int enableLocationPermission;
    @SerializedName("spotify_client_id")
    @Expose
    public String spotifyClientId;

    @SerializedName("auto_play_music")
    @Expose
    public int playOnStartDefault;

    @SerializedName("goLiveEnable")
    @Expose
    public int goLiveEnable;

    @SerializedName("videoUploadDuration")
    @Expose
    public int videoUploadDuration;
}
