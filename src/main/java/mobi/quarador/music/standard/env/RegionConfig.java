package mobi.quarador.music.standard.env;

import android.content.Context;
import android.preference.PreferenceManager;

import com.amazonaws.regions.Regions;

/**
 * The AWS region that the region check answered ("EU_CENTRAL_1"), kept for later launches.
 */
public final class RegionConfig {

    static final String PREF_REGION_CHECK = "pref_region_check";

    /** The saved region, "" before the first check; a saved region is used for this run too. */
    public static String getSavedRegionCheck(Context context) {
        String region = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_REGION_CHECK, "");
        if (!region.isEmpty()) {
            setAutoRegionEnv(region);
        }
        return region;
    }

    public static void saveRegionCheck(Context context, String region) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_REGION_CHECK, region).apply();
    }

    public static void setAutoRegionEnv(String region) {
        EnvManager.getEnv().regions = Regions.valueOf(region);
    }
}
