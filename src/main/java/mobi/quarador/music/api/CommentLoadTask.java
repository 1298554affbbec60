/*
 * Fetches the replies in the background through RestClientBase, then on the main thread hands the
 * list to onPositive or, when the client returned null, a fixed message to onNegative.
 */
package mobi.quarador.music.api;

import android.os.AsyncTask;

import java.util.List;

import mobi.quarador.music.standard.domain.ReplyBean;

/**
 * Loads the first page of a comment's replies, the oldest ones, oldest first; execute(notzzId,
 * commentId).
 */
public abstract class CommentLoadTask extends AsyncTask<Long, Void, List<ReplyBean>> {

    protected abstract void onPositive(List<ReplyBean> replies);

    protected abstract void onNegative(String msg);

    @Override
    protected List<ReplyBean> doInBackground(Long... ids) {
        return RestClientBase.getInstance().getReplies(ids[0], ids[1], false, 0, null);
    }

    @Override
    protected void onPostExecute(List<ReplyBean> replies) {
        // An empty list counts as a success, not a failure.
        if (replies == null) {
            onNegative("replies could not be loaded");
        } else {
            onPositive(replies);
        }
    }
}
