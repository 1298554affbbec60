/*
 * Gson model of the "video" section, whose keys start with "ex_ads_"; its Integer fields remain
 * null when their key is absent.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VideoConfig {
    @SerializedName("ex_ads_key_android")
    @Expose
    public String exAdsKeyAndroid;
    @SerializedName("ex_ads_freq")
    @Expose
    public Integer exAdsFreq;
    @SerializedName("ex_ads_1st_open")
    @Expose
    public Integer exAdsFirstOpen;
    @SerializedName("ex_ads_start_position")
    @Expose
    public Integer exAdsStartPosition;
}
