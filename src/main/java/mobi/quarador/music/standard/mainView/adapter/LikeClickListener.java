package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import com.analytics.EventBuilder;
import com.analytics.PortraitTapType;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.SuperStar;

/**
 * Logs the tap and sends a single super star for the feed, unless a request is still running.
 */
final class LikeClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final CommentBean comment;
	final SuperStar superStar;

	LikeClickListener(CommentAdapter paramCommentAdapter,
			CommentBean paramCommentBean, SuperStar paramSuperStar) {
		this.owner = paramCommentAdapter;
		this.comment = paramCommentBean;
		this.superStar = paramSuperStar;
	}

	public final void onClick(View paramView) {
		SysApplication.getInstance().tracker.track("CommentPortraitTap",
				new EventBuilder().withPortraitTap(this.owner.feed.notzzId, this.comment.commentId, PortraitTapType.boosted));
		CommentAdapter localCommentAdapter = this.owner;
		SuperStar localSuperStar = this.superStar;
		new StringBuilder("addLike() ==> addLiking: ")
				.append(localCommentAdapter.addingLike);
		// addingLike blocks repeat taps until LikeResponseListener clears it on success or
		// failure.
		if (!localCommentAdapter.addingLike) {
			localCommentAdapter.addingLike = true;
			EscapexApi.addSuperStar(true, localCommentAdapter.feed.notzzId, 1, 0L,
					new LikeResponseListener(localCommentAdapter, localSuperStar));
		}
	}
}
