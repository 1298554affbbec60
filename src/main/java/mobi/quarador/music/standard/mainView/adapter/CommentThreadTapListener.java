/*
 * On a tap on a comment thread, tracks a CommentThreadTap event with the feed's post id and the
 * comment id, then hides the delete and block layouts of that row.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import com.analytics.EventBuilder;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;

final class CommentThreadTapListener implements View.OnClickListener {
	final CommentAdapter owner;
	final CommentBean comment;
	final NotzzCommentViewHolder holder;

	CommentThreadTapListener(CommentAdapter owner,
			CommentBean comment,
			NotzzCommentViewHolder holder) {
		this.owner = owner;
		this.comment = comment;
		this.holder = holder;
	}

	public final void onClick(View view) {
		SysApplication.getInstance().tracker.track("CommentThreadTap",
				new EventBuilder().withPostId(this.owner.feed.notzzId).withCommentId(this.comment.commentId));
		this.holder.hideDeleteAndBlockLayouts();
	}
}
