package mobi.quarador.music.standard;

import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Listens to the hub's banner for its AutoRefresher: a loaded banner is shown, a failed one is
 * hidden until the next refresh loads one.
 */
public final class MainActivity$12 implements MoPubView.BannerAdListener {
    final MainActivity activity;

    public MainActivity$12(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBannerLoaded(MoPubView banner) {
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        banner.setVisibility(View.GONE);
    }
}
