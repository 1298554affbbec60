/*
 * Holds a singleton that records the latest top fan, and a static helper that animates a panel's
 * height down to zero. collapse works from the height the panel last measured, shrinks it a little
 * on each frame, hides it, and then resets its layout height and asks the containing row to lay
 * out again.
 */
package mobi.quarador.music.standard.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import mobi.quarador.music.standard.domain.SuperStar;

/** Expanding and collapsing of the star-option panels. */
public final class AnimationUtils {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares a single instance.
     */
    private static AnimationUtils instance;

    /** The post's top fan after the last boost. */
    public SuperStar topFan;

    public static synchronized AnimationUtils getInstance() {
        if (instance == null) instance = new AnimationUtils();
        return instance;
    }

    public void setTopFan(SuperStar superStar) {
        topFan = superStar;
    }

    /** Shrinks the panel to nothing and hides it, then lets its row lay out again. */
    public static void collapse(final View panel, final View row) {
        // A panel that is already gone is left alone, with no animation started.
        if (panel.getVisibility() == View.GONE) return;
        // The starting height comes from the last measure, so the panel must have been laid out at
        // least once.
        final int initialHeight = panel.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the panel instead of setting its height to zero.
                if (interpolatedTime == 1) {
                    panel.setVisibility(View.GONE);
                } else {
                    // Height shrinks linearly with time: with an initial height of 200, the frame
                    // at 0.25 sets it to 200 - 50 = 150.
                    panel.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    panel.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The collapse runs for 200 milliseconds.
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                panel.setVisibility(View.GONE);
                // Restoring WRAP_CONTENT lets the panel take its natural height again the next
                // time it becomes visible.
                panel.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                // row may be null, in which case only the panel is changed.
                if (row != null) row.requestLayout();
            }
        });
        panel.startAnimation(animation);
    }
}
