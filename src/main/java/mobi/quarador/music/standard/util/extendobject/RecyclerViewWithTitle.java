/*
 * Reports a running vertical scroll offset, plus touch down and release, to the ScrollCallbacks
 * set on it, so a title bar can react.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A list under a title bar that reports its scrolling, so the bar can hide and show. */
public class RecyclerViewWithTitle extends RecyclerView {
    private ScrollCallbacks callbacks;
    private int scrolledY;

    public RecyclerViewWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView gives only deltas, so the offset is summed here. It starts at 0 and
                // is never reset: scrolling by 120 and then by -50 reports 120, then 70.
                scrolledY += dy;
                if (callbacks != null) callbacks.onScrollYChanged(scrolledY);
            }
        });
    }

    public void setCallbacks(ScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScrollTouches.report(callbacks, event);
        return super.onTouchEvent(event);
    }
}
