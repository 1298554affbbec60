package mobi.quarador.music.standard.util.ads;

import com.facebook.ads.NativeAd;

/** A native ad row of the feed, with the placement it fills. */
public final class AdItem {
    public NativeAd ad;
    public String pid;
}
