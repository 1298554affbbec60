// Stands in for Audience Network's NativeAd: no ad network is reached, so none is ever made; its members only let callers compile.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public final class NativeAd implements Ad {
    private NativeAd() {
    }

    public enum MediaCacheFlag {
        ALL
    }

    public String getId() {
        return null;
    }

    public String getPlacementId() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void setAdListener(AdListener adListener) {
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /** An image of the ad. */
    public static final class Image {
        private Image() {
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }
}
