/*
 * On a tap on a comment's block control, shows a two-choice dialog with the block message and the
 * spam and abusive labels. The chosen answer is handled by a BlockDialogListener, which receives
 * this listener and both label strings.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.DialogUtils;

final class BlockCommentClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final NotzzCommentViewHolder holder;
	final CommentBean comment;

	BlockCommentClickListener(CommentAdapter owner,
			NotzzCommentViewHolder holder,
			CommentBean comment) {
		this.owner = owner;
		this.holder = holder;
		this.comment = comment;
	}

	public final void onClick(View view) {
		// Each label is read once and the same strings go to both the dialog and its listener.
		String spam=owner.activity.getString(R.string.feed_block_spam);
		String abusive=owner.activity.getString(R.string.feed_block_abusive);
		DialogUtils.showChoiceDialog(this.owner.activity,
				this.owner.activity.getString(R.string.feed_block_message), spam,
				abusive, new BlockDialogListener(this,spam,abusive));
	}
}
