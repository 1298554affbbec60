// Stands in for the LoadMoreRecyclerView widget: a RecyclerView that asks for more items when scrolled to its end, and tells when scrolling should hide or show controls.
package com.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LoadMoreRecyclerView extends RecyclerView {
    /** How far the list scrolls one way before controls are hidden or shown. */
    private static final int HIDE_THRESHOLD = 20;

    private OnLoadingListener loadingListener;
    private LoadListener loadListener;
    private boolean enableLoad = true;
    private boolean atEnd;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean end = dy > 0 && !canScrollVertically(1);
                if (end && !atEnd && enableLoad) {
                    if (loadingListener != null && !loadingListener.isLoading()) {
                        loadingListener.onLoading(true);
                    }
                    if (loadListener != null) {
                        loadListener.onLoad();
                    }
                }
                atEnd = end;
            }
        });
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    public void setOnLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setEnableLoad(boolean enable) {
        enableLoad = enable;
    }

    /** Whether the last item is a "loading" footer: this list shows no footer. */
    public void setLastItemType(boolean loading) {
    }

    /** listener hears onHide after a scroll down and onShow after a scroll up, each once per turn. */
    public void addHidingScrollListener(final HidingScrollListener listener) {
        addOnScrollListener(new OnScrollListener() {
            private int scrolled;
            private boolean visible = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy == 0) {
                    return;
                }
                scrolled = (dy > 0) == (scrolled > 0) ? scrolled + dy : dy;
                if (visible && scrolled > HIDE_THRESHOLD) {
                    visible = false;
                    scrolled = 0;
                    listener.onHide();
                } else if (!visible && scrolled < -HIDE_THRESHOLD) {
                    visible = true;
                    scrolled = 0;
                    listener.onShow();
                }
            }
        });
    }

    public interface OnLoadingListener {
        /** scrollUpOrDown: true when the list reached its end scrolling down. */
        void onLoading(boolean scrollUpOrDown);

        boolean isLoading();
    }

    public interface LoadListener {
        void onLoad();
    }

    public interface HidingScrollListener {
        void onHide();

        void onShow();
    }
}
