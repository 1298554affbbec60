/*
 * Global-layout listener that moves a tag's overlay image to its fractional spot. For example,
 * xUnit 1000 times xPos 0.54 gives a translation of 540. It does not unregister itself, so it
 * reapplies on every layout pass of the tree it was added to.
 */
package mobi.quarador.music.standard.util;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

final class OverlayPositioner implements ViewTreeObserver.OnGlobalLayoutListener{

    final ImageView view;
    final int xUnit;
    final MusicTag tag;
    final int yUnit;

    OverlayPositioner(ImageView mImageView, int xUnit, MusicTag tag, int yUnit) {
        this.view = mImageView;
        this.xUnit = xUnit;
        this.tag = tag;
        this.yUnit = yUnit;
    }

    @Override
    public final void onGlobalLayout() {
        view.setTranslationX(xUnit * tag.xPos);
        view.setTranslationY(yUnit * tag.yPos);
    }
}
