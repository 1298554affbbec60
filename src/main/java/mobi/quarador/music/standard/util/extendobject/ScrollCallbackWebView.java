/*
 * A WebView that passes its vertical scroll position, plus touch down and release, to the
 * NestedScrollCallbacks set on it. With none set, it acts as a plain WebView.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/** A web view that reports its scrolling, so the social tab's bar can hide and show. */
public class ScrollCallbackWebView extends WebView {
    private NestedScrollCallbacks callbacks;

    public ScrollCallbackWebView(Context context) {
        super(context);
    }

    public ScrollCallbackWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(NestedScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // t is the view's own absolute scroll position, so, unlike in a RecyclerView, no offset
        // needs summing.
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) callbacks.onScrollYChanged(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScrollTouches.report(callbacks, event);
        return super.onTouchEvent(event);
    }
}
