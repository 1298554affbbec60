package mobi.quarador.music.standard.mainView.adapter;

import java.util.List;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

/**
 * Applies a successful super star add to the feed and clears the addingLike guard on both
 * outcomes.
 */
final class LikeResponseListener implements BoostResponseListener {
	final CommentAdapter owner;
	final SuperStar superStar;

	LikeResponseListener(CommentAdapter owner,
			SuperStar superStar) {
		this.owner = owner;
		this.superStar = superStar;
	}

	public final void onSuccess(int stars, int heartsCost) {
		// stars is the number of stars added, e.g. myStars 4 + 1 gives 6 only if 2 were added;
		// the same amount goes onto the feed total.
		int i = this.owner.feed.myStarCount + stars;
		int j = this.owner.feed.likeCount + stars;
		this.owner.feed.myStarCount = i;
		this.owner.feed.updateLikeCount(j);
		this.superStar.starCount = i;
		this.owner.activity.updateStarCount(i);
		this.owner.notifyDataSetChanged();
		List<SuperStar> superStars = this.owner.feed.superStarList;
		// Only the top three super stars set the entry threshold
		int topCount = superStars.size();
		// Capped at 3, so get(2) below is reached only when the list has at least three entries.
		if (topCount > 3)
			topCount = 3;
		boolean found = false;
		for (int index = 0; index < superStars.size(); index++) {
			SuperStar star = superStars.get(index);
			if (star.userId == SysApplication.userId) {
				star.starCount = i;
				this.owner.feed.sortSuperStars();
				found = true;
				break;
			}
		}
		// The user is inserted if not already listed and either fewer than three are
		// listed or the new count beats the third. Example: third has 5 and i is 6, so the user is
		// added, then sorted.
		if (!found && ((topCount < 3)
				|| (i > superStars.get(2).starCount))) {
			superStars.add(this.superStar);
			this.owner.feed.sortSuperStars();
		}
		if (NotzzFragment.listAdapter != null)
			NotzzFragment.listAdapter.notifyDataSetChanged();
		EscapexApi.queryAccount(null);
		AnalyticsTracker.setUserProperty("sso_Status", "Success");
		AnalyticsTracker.setUserProperty("sso_Total_of_heart", "0");
		AnalyticsTracker.flush();
		// Cleared last so another tap can send a new request.
		this.owner.addingLike = false;
	}

	/**
	 * Counts stay unchanged; only the guard is released.
	 */
	public final void onFailure() {
		this.owner.addingLike = false;
	}
}
