/*
 * Loads a batch of Facebook Audience Network native ads for one placement, either the feed or the
 * video list, and reports each ad event through SysApplication.sendFbAdLog. The constructor picks
 * the placement key (remote config first, then a string resource) and starts loading at once. Ad
 * callbacks refresh the matching fragment's static adapter when the batch arrives. Callers then
 * draw ads one by one with getNextNativeAd. placementType is fixed at construction and every
 * callback branches on it.
 */
package mobi.quarador.music.standard.util.ads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.LocalVideoFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.adapter.NotzzListAdapter;
import mobi.quarador.music.standard.util.amplitude.tracking.AmplitudeTracker2;

public final class NativeAdLoader  implements AdListener, NativeAdsManager.Listener {

    private Context context;
    String placementType;
    /**
     * Never changed here; it is only passed through to every sendFbAdLog call.
     */
    private int maxRetries = 4;
    private String feedPlacementId;
    private String videoPlacementId;
    private NativeAdsManager adsManager;
    /**
     * Static, so each new loader overwrites the value that all instances pass to sendFbAdLog.
     */
    public static String tag;
    public NativeAdLoader(Context context, String placementType){

        this.context = context;
        this.placementType = placementType;

        // Builds the tag from the last segment of the package name, for example "a.b.c" gives
        // "A.c".
        String[] strArray = this.context.getPackageName().split("\\.");
        tag = "A." + strArray[strArray.length - 1];

        // placementType must be "feed" or "video"; any other value leaves adsManager null, and
        // setListener below then throws NullPointerException.
        switch (placementType) {
            case "feed":
                feedPlacementId = getFeedKey();
                // Asks the manager for up to 10 ads under this placement ID.
                adsManager = new NativeAdsManager(this.context, feedPlacementId, 10);
                new StringBuilder("feed placement ID = ").append(feedPlacementId);
                break;
            case "video":
                videoPlacementId = getVideoKey();
                adsManager = new NativeAdsManager(this.context, videoPlacementId, 10);
                new StringBuilder("video placement ID = ").append(videoPlacementId);
                break;
        }
        // The listener is attached before loadAds so that no load callback is missed.
        adsManager.setListener(this);
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Uses the remote config key when it is non-empty; otherwise it falls back to the bundled
     * string resource.
     */
    public String getFeedKey(){
        String feedAdsKey = "";
        String feedKey = ConfigManager.config.feedConfig.adsKeyAndroid;
        if(!TextUtils.isEmpty(feedKey)){
            feedAdsKey = feedKey;
        }else{
            feedAdsKey = context.getString(R.string.facebook_native_ad_api_key);
        }

        return feedAdsKey;
    }

    /**
     * Same fallback as getFeedKey, but reads the video section of the config and a different
     * resource.
     */
    public String getVideoKey(){
        String videoAdsKey = "";
        String videoKey = ConfigManager.config.video.exAdsKeyAndroid;
        if(!TextUtils.isEmpty(videoKey)) {
            videoAdsKey = videoKey;
        }
        else{
            videoAdsKey = this.context.getString(R.string.native_ads_exc_video);
        }
        return videoAdsKey;
    }

    @Override
    public void onAdsLoaded() {
        switch (placementType) {
            case "feed":
                // Build and set the item list.
                if (NotzzFragment.listAdapter != null) {
                    NotzzFragment.listAdapter.setItems(
                            NotzzListAdapter.buildItemList(NotzzFragment.notzzBeans, 0));
                }
                SysApplication.sendFbAdLog(feedPlacementId, tag, 2, maxRetries);
                break;

            case "video":
                if(LocalVideoFragment.adapter != null)
                {
                    LocalVideoFragment.adapter.notifyDataSetChanged();
                }
                SysApplication.sendFbAdLog(videoPlacementId, tag, 2, maxRetries);
                break;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        switch (placementType) {
            case "feed":
                SysApplication.sendFbAdLog(feedPlacementId, tag, 3, maxRetries);
                break;
            case "video":
                SysApplication.sendFbAdLog(videoPlacementId, tag, 3, maxRetries);
                break;
        }
        AmplitudeTracker2.getInstance().logAdClick();
    }

    @Override
    public void onAdError(AdError adError) {
        switch (placementType) {
            case "feed":
                SysApplication.sendFbAdLog(feedPlacementId, tag, 0, maxRetries);
                break;
            case "video":
                SysApplication.sendFbAdLog(videoPlacementId, tag, 0, maxRetries);
                break;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        switch (placementType) {
            case "feed":
                SysApplication.sendFbAdLog(feedPlacementId, tag, 0, maxRetries);
                break;
            case "video":
                SysApplication.sendFbAdLog(videoPlacementId, tag, 0, maxRetries);
                break;
        }
        new StringBuilder().append(placementType).append(" onError = 0");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        switch (placementType) {
            case "feed":
                SysApplication.sendFbAdLog(feedPlacementId, tag, 5, maxRetries);
                break;
            case "video":
                SysApplication.sendFbAdLog(videoPlacementId, tag, 5, maxRetries);
                break;
        }
    }

    /**
     * Returns null until the batch has loaded; afterwards each call takes the manager's next ad
     * and attaches a listener that only records clicks.
     */
    public NativeAd getNextNativeAd()
    {
        NativeAd facebookNativeAd = null;
        if (adsManager.isLoaded()) {
            facebookNativeAd = adsManager.nextNativeAd();
            facebookNativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    AmplitudeTracker2.getInstance().logAdClick();
                }
            });
        }

        return facebookNativeAd;
    }
}
