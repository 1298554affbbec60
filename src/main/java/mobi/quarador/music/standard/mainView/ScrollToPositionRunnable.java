package mobi.quarador.music.standard.mainView;

/**
 * Scrolls the action list, or the notzz list, to a position, clamped to the last item.
 */
public final class ScrollToPositionRunnable implements Runnable
{

    final ActionFragment fragment;
    final NotzzFragment notzzFragment;
    final int position;

    ScrollToPositionRunnable(ActionFragment actionfragment, int i)
    {
        super();
        fragment = actionfragment;
        notzzFragment = null;
        position = i;
    }

    public ScrollToPositionRunnable(NotzzFragment fragment)
    {
        this.fragment = null;
        this.notzzFragment = fragment;
        // Always 0, so run scrolls to the top.
        position = 0;
    }

    @Override
    public final void run()
    {
        if (fragment == null)
        {
            // Before the feed's first load (the feed page shown at start) there is no list to scroll.
            if (NotzzFragment.listAdapter == null) return;
            new StringBuilder("notzzListAdapter scrollToPosition: ").append(position);
            // Last index; an empty list gives -1. With 10 items, a position of 12 or -1 becomes 9.
            int l = NotzzFragment.listAdapter.getItemCount() - 1;
            NotzzFragment.videoRecyclerView.scrollToPosition((position < 0 || position > l) ? l : position);
            return;
        }
        // Positions outside 0..count-1 fall back to the last item. With 5 items, position 9
        // scrolls to 4.
        int i = fragment.adapter.getItemCount() - 1;
        if(position >= 0 && position <= i)
        {
            fragment.recyclerView.scrollToPosition(position);
            return;
        } else
        {
            fragment.recyclerView.scrollToPosition(i);
            return;
        }
    }
}
