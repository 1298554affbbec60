/*
 * A coordinator layout behavior that joins only vertical nested scrolls and switches the button's
 * visibility by the sign of the distance the content consumed.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

/** Hides a floating action button while the content scrolls down and shows it again on scrolling up. */
public class ScrollAwareFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Returning false for non-vertical scrolls keeps onNestedScroll from being called for
        // them.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // A positive dyConsumed means the content scrolled toward its end. INVISIBLE keeps the
        // button's layout space. The visibility checks skip needless calls, and a scroll with
        // dyConsumed 0 changes nothing.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.setVisibility(View.INVISIBLE);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.setVisibility(View.VISIBLE);
        }
    }
}
