package mobi.quarador.music.standard.util.adconfig;

import java.util.List;
import java.util.Random;

import mobi.quarador.music.config.AdConfigManager;
import mobi.quarador.music.config.PlacementItem;

/** The feed's ad placements, from the ad config, and whether each one shows ads now. */
public final class AdPlacementManager {
    private static AdPlacementManager instance;
    private static final Random random = new Random();

    /** How many times the user has refreshed the feed in this run. */
    public static int refreshCount;

    public List<PlacementItem> placements;

    public static synchronized AdPlacementManager getInstance() {
        if (instance == null) instance = new AdPlacementManager();
        instance.placements = AdConfigManager.config == null ? null : AdConfigManager.config.placements;
        return instance;
    }

    /**
     * A placement shows ads once the feed has been refreshed its trigger's number of times, until
     * its invalid entry's number of refreshes, and then at its rate (a chance from 0 to 1; none
     * means always).
     */
    public static boolean isPlacementActive(PlacementItem placement) {
        if (placement.trigger != null && placement.trigger.refresh != null && refreshCount < placement.trigger.refresh) {
            return false;
        }
        if (placement.invalid != null && placement.invalid.refresh != null && refreshCount >= placement.invalid.refresh) {
            return false;
        }
        return placement.rate == null || random.nextDouble() < placement.rate;
    }
}
