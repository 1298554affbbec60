/*
 * Tracks a boosted-portrait tap, then asks the server through EscapexApi to add one super star to
 * the feed, with LikeResponseListener handling the reply. The adapter's addingLike flag guards the
 * request: while it is true, further taps only log, and LikeResponseListener clears it on both
 * success and failure.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import com.analytics.EventBuilder;
import com.analytics.PortraitTapType;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.SuperStar;

final class LikeClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final CommentBean comment;
	final SuperStar superStar;

	LikeClickListener(CommentAdapter owner,
			CommentBean comment, SuperStar superStar) {
		this.owner = owner;
		this.comment = comment;
		this.superStar = superStar;
	}

	public final void onClick(View view) {
		SysApplication.getInstance().tracker.track("CommentPortraitTap",
				new EventBuilder().withPortraitTap(this.owner.feed.notzzId, this.comment.commentId, PortraitTapType.boosted));
		new StringBuilder("addLike() ==> addLiking: ")
				.append(this.owner.addingLike);
		if (!this.owner.addingLike) {
			// The flag is set before the request goes out, so a second tap during the call does
			// not send another one.
			this.owner.addingLike = true;
			EscapexApi.addSuperStar(true, this.owner.feed.notzzId, 1, 0L,
					new LikeResponseListener(this.owner, this.superStar));
		}
	}
}
