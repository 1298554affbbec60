package mobi.quarador.music.standard.mainView;

final class ScrollToPositionRunnable implements Runnable
{

    final ActionFragment fragment;
    final int position;

    ScrollToPositionRunnable(ActionFragment actionfragment, int i)
    {
        super();
        fragment = actionfragment;
        position = i;
    }

    @Override
    public final void run()
    {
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
