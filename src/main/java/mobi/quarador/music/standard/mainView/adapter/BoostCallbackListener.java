/*
 * Applies a finished boost of a super star on a feed. The boosted amount is added to the star's
 * count and to the feed's like count, and it is copied to the user's own star count when the star
 * is the signed-in user. The list is re-sorted, and if the star climbed, the ranks it passed are
 * renumbered. Both the comment adapter and the notification list adapter are then refreshed, and
 * the hearts counter is reloaded from SysHttpClient.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.widget.TextView;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.AnimationUtils;
import mobi.quarador.music.standard.util.BoostDialog;
import mobi.quarador.music.standard.util.SysHttpClient;

final class BoostCallbackListener {
	final CommentAdapter owner;
	final SuperStar superStar;
	final int position;

	BoostCallbackListener(CommentAdapter owner,
			SuperStar superStar, int position) {
		this.owner = owner;
		this.superStar = superStar;
		this.position = position;
	}

	public final void onBoosted(int boosted) {
		int i1 = this.superStar.starCount + boosted;
		int i = this.owner.feed.likeCount + boosted;
		this.owner.feed.updateLikeCount(i);
		if (this.superStar.userId == SysApplication.userId) {
			this.owner.feed.myStarCount = i1;
			this.owner.activity.updateStarCount(i1);
		}
		this.superStar.starCount = i1;
		i = this.owner.feed.superStarList.indexOf(this.superStar);
		TextView heartsCounter;
		// A star already at index 0 cannot climb, and one missing from the list gives -1, so both
		// skip the re-ranking.
		if (i > 0) {
			this.owner.feed.sortSuperStars();
			int j = this.owner.feed.superStarList.indexOf(this.superStar);
			// The boosted star moved up, so the ranks in between are renumbered
			if (j < i) {
				// When position is past the comment list, the expanded row shifts by the number of
				// places the star rose. For example, old index 5, new index 2 and expandedPosition
				// 10 give 13.
				if (this.position > this.owner.comments.size())
					this.owner.expandedPosition = i - j + this.owner.expandedPosition;
				BoostDialog.dismiss(this.owner.boostDialog);
				// Walks from the new index to the old one inclusive, giving each star with a last
				// comment the 1-based rank j + 1. For example, a move from index 3 to 1 ranks
				// indices 1, 2 and 3 as 2, 3 and 4. j grows in both branches, so the loop ends.
				while (j <= i) {
					SuperStar star = this.owner.feed.superStarList
							.get(j);
					// The star now at index 0 is handed to AnimationUtils as the top fan.
					if (j == 0)
						AnimationUtils.getInstance().setTopFan(star);
					CommentBean lastComment = star.lastComment;
					if (lastComment != null) {
						j++;
						lastComment.rank = j;
						// Only comments whose id is 0 get their message rewritten to the formatted
						// rank text.
						if (lastComment.commentId == 0L)
							lastComment.message = String
									.format(this.owner.activity.getResources()
											.getString(R.string.top_fan_rank),
											new Object[] { Integer.valueOf(j) });
					} else {
						j++;
					}
				}
				this.owner.activity.scrollToPosition(this.owner.expandedPosition);
			}
		}
		this.owner.notifyDataSetChanged();
		if (NotzzFragment.listAdapter != null)
			NotzzFragment.listAdapter.notifyDataSetChanged();
		heartsCounter = (TextView) this.owner.activity
				.findViewById(R.id.hearts_counter);
		heartsCounter.setText(SysHttpClient.getHearts());
		return;
	}
}
