// Stands in for the support library's SwipeRefreshLayout: a pull down past the trigger distance, while its content is at the top, calls the listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private boolean refreshing;
    private OnRefreshListener listener;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The spinner's colours; this stand-in draws no spinner. */
    public void setColorSchemeResources(int... colorResIds) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // There is no isEnabled() check here, so setEnabled(false) does not stop a pull, unlike
        // the library.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !pulling
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && (getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1))) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pulling = pulling || (!refreshing && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop());
                return true;
            case MotionEvent.ACTION_UP:
                // The raw pull is compared with 64dp; the library halves the drag measured from
                // past the touch slop before comparing, so it needs a longer pull.
                float trigger = 64 * getResources().getDisplayMetrics().density;
                if (pulling && ev.getY() - downY > trigger) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                pulling = false;
                return true;
            default:
                pulling = false;
                return true;
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
