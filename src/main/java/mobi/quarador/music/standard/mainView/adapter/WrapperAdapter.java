/*
 * Wraps another RecyclerView adapter and places a list of header views before its rows and footer
 * views after them. Positions and view types are remapped so that the three kinds never share a
 * view-type value. Headers use `Integer.MIN_VALUE` plus their index, footers use `MIN_VALUE/2`
 * plus their index, and wrapped types are shifted up by `MAX_VALUE/2`. An observer registered on
 * the inner adapter forwards its change events shifted by the header count. The inner adapter must
 * be set before the RecyclerView asks for counts, since the no-argument constructor leaves it
 * null.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<View> footerViews = new ArrayList<>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    ArrayList<View> headerViews = new ArrayList<>();
    /**
     * The observer is what keeps this adapter in step with the inner one: every inner notification
     * is re-sent with positions moved past the headers.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
            super.onChanged();
            WrapperAdapter.this.notifyDataSetChanged();
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            WrapperAdapter.this.notifyItemRangeChanged(WrapperAdapter.this.headerViews.size() + positionStart, itemCount);
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            WrapperAdapter.this.notifyItemRangeInserted(WrapperAdapter.this.headerViews.size() + positionStart, itemCount);
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            WrapperAdapter.this.notifyItemRangeRemoved(WrapperAdapter.this.headerViews.size() + positionStart, itemCount);
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            int size = WrapperAdapter.this.headerViews.size();
            // A move is reported as a change covering both ends; for example, with 1 header,
            // moving 1 item from 2 to 5 marks 4 rows changed starting at position 3.
            WrapperAdapter.this.notifyItemRangeChanged(size + Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + itemCount);
        }
    };

    public WrapperAdapter() {
    }

    /**
     * The constructor registers the observer on the given adapter and announces its rows after the
     * headers.
     */
    public WrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (this.adapter != null) {
            notifyItemRangeRemoved(headerViews.size(), this.adapter.getItemCount());
            this.adapter.unregisterAdapterDataObserver(this.observer);
        }

        this.adapter = adapter;
        this.adapter.registerAdapterDataObserver(observer);
        notifyItemRangeInserted(headerViews.size(), this.adapter.getItemCount());
    }

    public final View getFirstFooterView() {
        return footerViews.size() > 0 ? footerViews.get(0) : null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types from `MIN_VALUE` up to `MIN_VALUE` plus the header count are headers, indexed
        // by their offset from `MIN_VALUE`.
        if (viewType < Integer.MIN_VALUE + headerViews.size()) {
            return new WrapperViewHolder(headerViews.get(viewType - Integer.MIN_VALUE));
        }

        // Any type from `MIN_VALUE/2` up to just below `MAX_VALUE/2` is treated as a footer,
        // indexed by its offset from `MIN_VALUE/2`. This means a wrapped adapter's types must be 0
        // or more so that after shifting they stay out of this range.
        if (viewType >= Integer.MIN_VALUE / 2 && viewType < 1073741823) {
            return new WrapperViewHolder(footerViews.get(viewType - Integer.MIN_VALUE / 2));
        }

        // Anything else is an inner type; the `MAX_VALUE/2` shift is undone before delegating.
        return adapter.onCreateViewHolder(parent, viewType - 1073741823);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int numHeaders = headerViews.size();
        // Only positions inside the inner block are delegated, and the header count is subtracted
        // first.
        if (position >= numHeaders && position < adapter.getItemCount() + numHeaders) {
            adapter.onBindViewHolder(viewHolder, position - numHeaders);
        } else {
            // this is a view from header or footer
            ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
            // Header and footer views span every column when a staggered grid is used.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).mFullSpan = true;
            }
        }
    }

    @Override
    public final int getItemCount() {
        // The total is headers plus footers plus inner rows; for example, 2 + 1 + 3 = 6.
        return headerViews.size() + footerViews.size() + adapter.getItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        int numOriItems = adapter.getItemCount();
        int numHeaders = headerViews.size();
        int viewTypeIdx;
        if (position < numHeaders) {
            // this is header
            viewTypeIdx = position;
            // With 2 headers and 3 items, positions 0 and 1 map to `MIN_VALUE` and `MIN_VALUE +
            // 1`.
            return Integer.MIN_VALUE + viewTypeIdx;
        } else if (numHeaders <= position && position < numHeaders + numOriItems) {
            // this could be item from original adapter
            // shift the adapter's view type by Integer.Max/2
            viewTypeIdx = adapter.getItemViewType(position - numHeaders);
            // the adapter's view type must stay below 1/2 of max int
            if (viewTypeIdx >= Integer.MAX_VALUE / 2) {
                throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
            }
            viewTypeIdx += Integer.MAX_VALUE / 2;
        } else {
            // this is footer
            viewTypeIdx = Integer.MIN_VALUE / 2 + position - numHeaders - numOriItems;
        }
        return viewTypeIdx;
    }
}
