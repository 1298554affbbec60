package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A scroll view under a title bar that reports its scrolling, so the bar can hide and show. */
public class NestedScrollViewWithTitle extends ScrollView {
    private ScrollCallbacks callbacks;

    public NestedScrollViewWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(ScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) callbacks.onScrollYChanged(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScrollTouches.report(callbacks, event);
        return super.onTouchEvent(event);
    }
}
