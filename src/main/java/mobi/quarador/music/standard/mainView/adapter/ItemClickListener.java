package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.domain.Notzz;

/**
 * Click handler for one locked Notzz row. It keeps the row's feed, then has the owning adapter
 * open the subscribe flow.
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
        NotzzListAdapter.selectLockedPost(feed);
        owner.openSubscribeOrLogin();
    }
}
