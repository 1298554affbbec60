package mobi.quarador.music.standard.refresh;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.mopub.mobileads.MoPubView;

/**
 * The main screen's banner: its ad unit, its listener and its automatic refresh, which the user
 * turns off by flinging the feed (pref "isAutorefreshEnabled").
 */
public final class AutoRefresher {
    public final MoPubView adView;
    final Activity activity;

    public AutoRefresher(Activity activity, MoPubView adView, String adUnitId, MoPubView.BannerAdListener listener) {
        this.activity = activity;
        this.adView = adView;
        if (adView != null) {
            adView.setAdUnitId(adUnitId);
            adView.setBannerAdListener(listener);
            adView.setAutorefreshEnabled(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAutorefreshEnabled", true));
        }
    }

    public void setEnabled(boolean enabled) {
        if (adView != null) adView.setAutorefreshEnabled(enabled);
    }
}
