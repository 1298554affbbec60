package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The check_version section: per platform, the versions below which an update is required or
 * offered, and the last reminder day (a Fibonacci day) for each.
 */
public final class VersionCheckConfig {
    @SerializedName("android")
    @Expose
    public Platform android;

    public static final class Platform {
        @SerializedName("must_version")
        @Expose
        public String mustVersion;
        @SerializedName("optional_version")
        @Expose
        public String optionalVersion;
        @SerializedName("must_max_period")
        @Expose
        public Integer mustMaxPeriod;
        @SerializedName("optional_max_period")
        @Expose
        public Integer optionalMaxPeriod;
    }
}
