// Stands in for the design library's AppBarLayout: scrolls off with the nested scrolling content (all of its height) and tells the listeners in mListeners its offset.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends android.widget.LinearLayout {
    public List<OnOffsetChangedListener> mListeners;
    private int offset;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public final int getTotalScrollRange() {
        return getHeight();
    }

    /** Moves the bar up (dy above 0) or down within its scroll range. */
    void offsetBy(int dy) {
        int next = Math.max(-getTotalScrollRange(), Math.min(0, offset - dy));
        if (next != offset) {
            offset = next;
            setTranslationY(offset);
            dispatchOffset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        dispatchOffset();
    }

    private void dispatchOffset() {
        if (mListeners != null) {
            for (OnOffsetChangedListener listener : new ArrayList<>(mListeners)) {
                listener.onOffsetChanged(this, offset);
            }
        }
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
