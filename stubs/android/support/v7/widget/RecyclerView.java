// Stands in for the support library's RecyclerView: lays out one bound holder per adapter item, top to bottom; re-binds on the adapter's notify calls; scrolls by drag or by call and reports it.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Unlike the library, each adapter item gets its own bound holder and child view at once, however
 * long the list, and all are measured and laid out; nothing is recycled as it scrolls away, and
 * the pool fills only from removals, type changes or a new adapter.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    final List<ViewHolder> holders = new ArrayList<>();
    private final List<ViewHolder> pool = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    /**
     * Adapter changes are applied as soon as they are notified, with no item animations; the
     * library queues them for its next layout pass and animates them.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebind(0, adapter.getItemCount(), true);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebind(positionStart, itemCount, false);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                insertHolder(i);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount && positionStart < holders.size(); i++) {
                dropHolder(positionStart);
            }
            renumber();
            requestLayout();
        }
    };
    private Adapter adapter;
    private LayoutManager layout;
    private int offset;
    private int contentHeight;
    private int pendingPosition = NO_POSITION;
    private int scrollState = SCROLL_STATE_IDLE;
    private int firstVisible = NO_POSITION;
    private int lastVisible = NO_POSITION;
    private boolean dragging;
    private float downY;
    private float lastY;
    private VelocityTracker velocity;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            while (!holders.isEmpty()) {
                dropHolder(0);
            }
            pool.clear();
            // Only the old adapter is told; there is no onAttachedToRecyclerView call for the new
            // one, unlike the library.
            this.adapter.onDetachedFromRecyclerView(this);
        }
        this.adapter = adapter;
        offset = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            observer.onChanged();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        // A null layout manager throws NullPointerException here, while the library accepts null.
        layout.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Brings the item at position to the top, as far as the list can scroll. */
    public void scrollToPosition(int position) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        if (getHeight() == 0 || isLayoutRequested()) {
            pendingPosition = position;
            requestLayout();
        } else {
            scrollContent(holders.get(position).top - offset);
        }
    }

    public void smoothScrollToPosition(int position) {
        // The jump is immediate, with SETTLING and IDLE reported back to back; the library
        // animates it over frames.
        setScrollState(SCROLL_STATE_SETTLING);
        scrollToPosition(position);
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    public void scrollBy(int x, int y) {
        // x is ignored; there is no horizontal scrolling here.
        scrollContent(y);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? offset > 0 : offset < maxOffset();
    }

    // ---- holders ----

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    /** Makes (or takes from the spares) a holder of the item's type, binds it and adds its view at position. */
    private void insertHolder(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = null;
        for (Iterator<ViewHolder> it = pool.iterator(); it.hasNext(); ) {
            ViewHolder spare = it.next();
            if (spare.itemViewType == type) {
                holder = spare;
                it.remove();
                break;
            }
        }
        if (holder == null) {
            holder = adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
        }
        holders.add(position, holder);
        renumber();
        bind(holder, position);
        addView(holder.itemView, position);
    }

    private void dropHolder(int index) {
        ViewHolder holder = holders.remove(index);
        holder.position = NO_POSITION;
        if (holder.attached) {
            holder.attached = false;
            adapter.onViewDetachedFromWindow(holder);
        }
        removeView(holder.itemView);
        // Holders go to the pool with no onViewRecycled call; this Adapter has no such hook,
        // unlike the library's.
        pool.add(holder);
    }

    /** Binds the items in the range again; a holder of another type is replaced. */
    private void rebind(int start, int count, boolean all) {
        if (all) {
            while (holders.size() > adapter.getItemCount()) {
                dropHolder(holders.size() - 1);
            }
        }
        for (int i = start; i < start + count && i < adapter.getItemCount(); i++) {
            if (i < holders.size() && holders.get(i).itemViewType == adapter.getItemViewType(i)) {
                bind(holders.get(i), i);
            } else {
                if (i < holders.size()) {
                    dropHolder(i);
                }
                insertHolder(i);
            }
        }
        requestLayout();
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /** The first or last item on screen, entirely or in part. */
    int findVisible(boolean first, boolean completely) {
        int found = NO_POSITION;
        for (ViewHolder holder : holders) {
            View v = holder.itemView;
            boolean shown = completely ? v.getTop() >= 0 && v.getBottom() <= getHeight()
                    : v.getBottom() > 0 && v.getTop() < getHeight();
            if (shown) {
                found = holder.position;
                if (first) {
                    break;
                }
            }
        }
        return found;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(0, widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);
        int inner = heightSize - getPaddingTop() - getPaddingBottom();
        int total = getPaddingTop() + getPaddingBottom();
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeight = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : lp.height == LayoutParams.MATCH_PARENT && heightMode != MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, inner), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, childHeight);
            total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : heightMode == MeasureSpec.AT_MOST ? Math.min(total, heightSize) : total;
        setMeasuredDimension(width, height);
    }

    /**
     * Layout never consults the LayoutManager: items are stacked top to bottom even when none is
     * set, whereas the library skips layout without one.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        for (ViewHolder holder : holders) {
            MarginLayoutParams lp = (MarginLayoutParams) holder.itemView.getLayoutParams();
            holder.top = y;
            y += lp.topMargin + holder.itemView.getMeasuredHeight() + lp.bottomMargin;
        }
        contentHeight = y;
        if (pendingPosition != NO_POSITION && pendingPosition < holders.size()) {
            offset = holders.get(pendingPosition).top;
        }
        pendingPosition = NO_POSITION;
        offset = Math.max(0, Math.min(offset, maxOffset()));
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + holder.top + lp.topMargin - offset;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        updateShown();
    }

    private int maxOffset() {
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    /** Tells the adapter which holders came on screen or went off it; onScrolled(0, 0) when that range changed. */
    private void updateShown() {
        for (ViewHolder holder : new ArrayList<>(holders)) {
            View v = holder.itemView;
            // Here the attach and detach callbacks follow whether the view overlaps the list's
            // visible height; in the library they follow the child view's window attachment.
            boolean shown = isAttachedToWindow() && v.getBottom() > 0 && v.getTop() < getHeight();
            if (shown != holder.attached) {
                holder.attached = shown;
                if (shown) {
                    adapter.onViewAttachedToWindow(holder);
                } else {
                    adapter.onViewDetachedFromWindow(holder);
                }
            }
        }
        int first = findVisible(true, false);
        int last = findVisible(false, false);
        if (first != firstVisible || last != lastVisible) {
            firstVisible = first;
            lastVisible = last;
            dispatchScrolled(0, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (ViewHolder holder : holders) {
            if (holder.attached) {
                holder.attached = false;
                adapter.onViewDetachedFromWindow(holder);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- scrolling ----

    /** Moves the content by dy within its bounds; returns how far it moved. */
    private int scrollContent(int dy) {
        int moved = Math.max(0, Math.min(offset + dy, maxOffset())) - offset;
        if (moved != 0) {
            offset += moved;
            for (ViewHolder holder : holders) {
                holder.itemView.offsetTopAndBottom(-moved);
            }
            dispatchScrolled(0, moved);
            updateShown();
        }
        return moved;
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                l.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        track(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        return true;
    }

    /** A vertical drag past the touch slop scrolls the list (and its nested-scrolling parents); a fast release flings it. */
    private void track(MotionEvent e) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(e);
        ViewConfiguration config = ViewConfiguration.get(getContext());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(e.getY() - downY) > config.getScaledTouchSlop()) {
                    dragging = true;
                    lastY = e.getY();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Nested scrolling starts only once the slop is passed; the library starts it
                    // on ACTION_DOWN.
                    startNestedScroll(SCROLL_AXIS_VERTICAL);
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else if (dragging) {
                    int dy = (int) (lastY - e.getY());
                    lastY = e.getY();
                    int moved = scrollContent(dy);
                    // Only what the list could not use goes to nested-scrolling parents; the
                    // library first offers each move to them through dispatchNestedPreScroll,
                    // which is never called here.
                    dispatchNestedScroll(0, moved, 0, dy - moved, null);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    velocity.computeCurrentVelocity(1000);
                    float speed = velocity.getYVelocity();
                    if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(speed) > config.getScaledMinimumFlingVelocity()) {
                        setScrollState(SCROLL_STATE_SETTLING);
                        // A fling jumps at once by a quarter of the release velocity in px/s: 2000
                        // px/s upward (speed -2000) moves the content 500 px further down the
                        // list, within its bounds; the library animates flings with a scroller.
                        scrollContent((int) (-speed / 4));
                    }
                    stopNestedScroll();
                    setScrollState(SCROLL_STATE_IDLE);
                }
                velocity.recycle();
                velocity = null;
                break;
        }
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_POSITION;
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        int top;
        boolean attached;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /**
     * The layout manager here only answers lookups; it measures, lays out and scrolls nothing.
     */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public int getItemCount() {
            Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }

        public View findViewByPosition(int position) {
            ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
