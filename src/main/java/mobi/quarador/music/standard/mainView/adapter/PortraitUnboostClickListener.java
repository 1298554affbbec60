package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import com.analytics.EventBuilder;
import com.analytics.PortraitTapType;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;

/**
 * Only logs an unboosted portrait tap for this feed and comment. It changes no state.
 */
final class PortraitUnboostClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final CommentBean comment;

	PortraitUnboostClickListener(CommentAdapter paramCommentAdapter,
			CommentBean paramCommentBean) {
		this.owner = paramCommentAdapter;
		this.comment = paramCommentBean;
	}

	public final void onClick(View paramView) {
		SysApplication.getInstance().tracker.track("CommentPortraitTap",
				new EventBuilder().withPortraitTap(this.owner.feed.notzzId, this.comment.commentId, PortraitTapType.unboosted));
	}
}
