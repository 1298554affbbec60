package mobi.quarador.music.standard.mainView;

/**
 * Scrolls the notzz list to a position, clamped to the last item.
 */
public final class ScrollToPositionRunnable
    implements Runnable
{

    final NotzzFragment fragment;
    final int position;

    public void run()
    {
        new StringBuilder("notzzListAdapter scrollToPosition: ").append(position);
        // Last index; an empty list gives -1. With 10 items, a position of 12 or -1 becomes 9.
        int l = NotzzFragment.listAdapter.getItemCount() - 1;
        NotzzFragment.videoRecyclerView.scrollToPosition((position < 0 || position > l) ? l : position);
    }

    public ScrollToPositionRunnable(NotzzFragment fragment)
    {
        this.fragment = fragment;
        // Always 0, so run scrolls to the top.
        position = 0;
    }
}
