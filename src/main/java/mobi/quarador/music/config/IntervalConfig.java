/*
 * Gson model with refresh and browse counts, used as PlacementItem's "invalid" entry.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class IntervalConfig {
    @SerializedName("refresh")
    @Expose
    public Integer refresh;
    @SerializedName("browse")
    @Expose
    public Integer browse;
}
