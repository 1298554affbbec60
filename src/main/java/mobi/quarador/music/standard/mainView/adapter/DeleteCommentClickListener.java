/*
 * Handles the delete control of a comment row. It hides the delete and block options first, then
 * calls two static CommentAdapter helpers in order: loadReplies with the comment id, false and
 * null, then deleteComment with the comment.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;

final class DeleteCommentClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final NotzzCommentViewHolder holder;
	final CommentBean comment;

	DeleteCommentClickListener(CommentAdapter owner,
			NotzzCommentViewHolder holder,
			CommentBean comment) {
		this.owner = owner;
		this.holder = holder;
		this.comment = comment;
	}

	public final void onClick(View view) {
		this.holder.hideDeleteAndBlockLayouts();
		CommentAdapter.loadReplies(this.owner, this.comment.commentId, false, null);
		CommentAdapter.deleteComment(this.owner, this.comment);
	}
}
