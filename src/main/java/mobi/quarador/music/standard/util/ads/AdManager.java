package mobi.quarador.music.standard.util.ads;

import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;

/** Hands out native ads per placement type ("feed", "video"), each type loaded in batches by its own loader. */
public final class AdManager {
    private static AdManager instance;
    private final Map<String, NativeAdLoader> loaders = new HashMap<>();

    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    /** The next loaded ad of the type, or null while its batch is still loading (the first call starts it). */
    public synchronized NativeAd getNativeAd(String placementType) {
        NativeAdLoader loader = loaders.get(placementType);
        if (loader == null) {
            loader = new NativeAdLoader(SysApplication.getInstance(), placementType);
            loaders.put(placementType, loader);
        }
        return loader.getNextNativeAd();
    }
}
