package mobi.quarador.music.standard.util.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a linear list: tells which rows are visible after each scroll, and when the
 * list comes to rest with its last row in view.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            if (manager.getItemCount() > 0 && last >= manager.getItemCount() - 1) onReachedEnd();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            onScrolled(linear.findFirstVisibleItemPosition(), linear.findLastVisibleItemPosition(),
                    linear.findFirstCompletelyVisibleItemPosition(), linear.findLastCompletelyVisibleItemPosition());
        }
    }

    /** The visible rows after a scroll; -1 when none. */
    public void onScrolled(int firstVisible, int lastVisible, int firstCompletelyVisible, int lastCompletelyVisible) {
    }

    /** The list came to rest with its last row in view. */
    public void onReachedEnd() {
    }
}
