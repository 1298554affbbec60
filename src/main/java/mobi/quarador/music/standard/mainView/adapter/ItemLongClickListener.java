/*
 * Long-press handler for a Notzz row. For a feed with a positive id, it shows a confirm dialog
 * whose action is a DeleteConfirmListener, and that listener reads this object's owner and feed.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.util.DialogUtils;

final class ItemLongClickListener implements View.OnLongClickListener {

    final NotzzListAdapter owner;
    Notzz feed;

    ItemLongClickListener(NotzzListAdapter callerObj, Notzz inputFeed) {
        owner = callerObj;
        feed = inputFeed;
    }

    @Override
    public final boolean onLongClick(View v) {

        long feedId = feed.notzzId;
        // A feed with id zero or below gets no dialog.
        if (feedId <= 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("deleteNotzzPost: feedId = ");
            stringBuilder.append(feedId);
        } else {
            DialogUtils.showConfirmDialog(owner.context, owner.context.getString(R.string.feed_delete_confirm),
                    owner.context.getString(R.string.feed_delete_button), new DeleteConfirmListener(this));
        }

        // Returning true consumes the long press, so Android does not also fire a click.
        return true;
    }
}
