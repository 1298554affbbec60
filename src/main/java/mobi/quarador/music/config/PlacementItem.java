/*
 * Gson model of one ad placement from the "placements" array. Short JSON keys such as "pid",
 * "freq" and "type" map to longer field names, with nested TriggerConfig and IntervalConfig
 * objects.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class PlacementItem {
    @SerializedName("pid")
    @Expose
    public String placementId;
    @SerializedName("uiid")
    @Expose
    public String uiId;
    @SerializedName("trigger")
    @Expose
    public TriggerConfig trigger;
    @SerializedName("start")
    @Expose
    public Integer startPosition;
    @SerializedName("freq")
    @Expose
    public Integer frequency;
    @SerializedName("rate")
    @Expose
    public Double rate;
    @SerializedName("invalid")
    @Expose
    public IntervalConfig invalid;
    /**
     * The lists start out empty, so a missing key leaves an empty list, while an explicit JSON
     * null still sets the field to null.
     */
    @SerializedName("network")
    @Expose
    public List<String> networks = new ArrayList<>();
    @SerializedName("type")
    @Expose
    public List<String> types = new ArrayList<>();
}
