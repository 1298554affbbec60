package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.domain.Notzz;

/**
 * Click handler for one Notzz row. It hands the row's feed, then the owning adapter, to
 * NotzzListAdapter's static helpers.
 */
final class ItemClickListener implements View.OnClickListener {

    private Notzz feed;
    final NotzzListAdapter owner;

    ItemClickListener(NotzzListAdapter callerObj, Notzz inputFeed) {
        owner = callerObj;
        feed = inputFeed;
    }

    @Override
    public final void onClick(View v) {
        NotzzListAdapter.access$2800(feed);
        NotzzListAdapter.access$2900(owner);
    }
}
