/*
 * Deletes one Notzz feed after the user confirms. It starts a DeleteNotificationTask for the
 * feed's id, then removes the feed from the adapter's lists and animates the removal. When the
 * adapter has a handler, it also posts a ScrollRunnable 1.5 seconds later.
 */
package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.util.ActionCallback;

final class DeleteConfirmListener implements ActionCallback {

    final ItemLongClickListener owner;

    DeleteConfirmListener(ItemLongClickListener callerObj) {
        owner = callerObj;
    }

    @Override
    public final void onAction() {
        NotzzListAdapter notzzListAdapter = owner.owner;
        long feedId = owner.feed.notzzId;
        new DeleteNotificationTask(notzzListAdapter, feedId).execute();

        NotzzListAdapter adapter = owner.owner;
        Notzz feed = owner.feed;
        // The index is read before the feed is removed, because notifyItemRemoved needs the old
        // position.
        int position = adapter.items.indexOf(feed);
        if (feed instanceof Notzz) {
            adapter.notzzList.remove(feed);
        }
        adapter.items.remove(feed);
        adapter.notifyItemRemoved(position);

        if (adapter.handler != null) {
            adapter.handler.postDelayed(new ScrollRunnable(adapter), 1500L);
        }
    }
}
