/*
 * Gson model of RemoteConfig's "feed" section. A missing permission_enabled reads as false, while
 * a missing superstar_length stays null.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class FeedConfig {
    @SerializedName("ads_key_android")
    @Expose
    public String adsKeyAndroid;
    @SerializedName("superstar_length")
    @Expose
    public Integer superstarLength;
    @SerializedName("permission_enabled")
    @Expose
    public boolean permissionEnabled;
}
