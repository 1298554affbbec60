/*
 * Receives the result of the LikeSyncTask that spendHeartsAndBoost starts when unsynced hearts
 * leave too few available. Success sends the boost through sendBoost; either outcome clears
 * purchasePending so the next spend is not blocked.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.api.LikeSyncListener;
import mobi.quarador.music.standard.domain.SuperStar;

final class HeartSpendListener implements LikeSyncListener {

    final SuperStar superStar;
    final int stars;
    final int boostType;
    final SuperStarViewHolder owner;

    HeartSpendListener(SuperStarViewHolder owner, SuperStar superStar,
                               int stars, int type) {
        this.owner = owner;
        this.superStar = superStar;
        this.stars = stars;
        this.boostType = type;
    }

    @Override
    public void onSuccess() {
        owner.sendBoost(superStar, stars, boostType);
        owner.purchasePending = false;
    }

    @Override
    public void onFailure() {
        owner.purchasePending = false;
    }
}
