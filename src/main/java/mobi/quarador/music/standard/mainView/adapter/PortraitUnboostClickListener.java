/*
 * Records a CommentPortraitTap event with the feed id, the comment id and the unboosted tap type
 * when an unboosted portrait on a comment is tapped; it changes nothing else.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import com.analytics.EventBuilder;
import com.analytics.PortraitTapType;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;

final class PortraitUnboostClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final CommentBean comment;

	PortraitUnboostClickListener(CommentAdapter owner,
			CommentBean comment) {
		this.owner = owner;
		this.comment = comment;
	}

	public final void onClick(View view) {
		SysApplication.getInstance().tracker.track("CommentPortraitTap",
				new EventBuilder().withPortraitTap(this.owner.feed.notzzId, this.comment.commentId, PortraitTapType.unboosted));
	}
}
