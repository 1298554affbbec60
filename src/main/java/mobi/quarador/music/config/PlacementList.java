/*
 * Root of the ad config JSON, held in AdConfigManager.config; the list stays empty when
 * "placements" is absent.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlacementList {
    @SerializedName("placements")
    @Expose
    public List<PlacementItem> placements = new ArrayList<>();
}
