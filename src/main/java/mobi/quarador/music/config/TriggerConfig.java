/*
 * Gson model with the same refresh and browse keys as IntervalConfig, used as
 * PlacementItem.trigger.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TriggerConfig {
    @SerializedName("refresh")
    @Expose
    public Integer refresh;
    @SerializedName("browse")
    @Expose
    public Integer browse;
}
