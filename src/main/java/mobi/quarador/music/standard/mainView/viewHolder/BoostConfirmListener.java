/*
 * Runs when the user confirms a boost in the dialog from SuperStarViewHolder.requestBoost. It
 * stores the star's userId as the adapter's selectedId, which lets later add-one boosts for that
 * same star skip the dialog, then spends hearts through spendHeartsAndBoost.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.util.ActionCallback;

final class BoostConfirmListener implements ActionCallback {

    final SuperStar superStar;
    final int stars;
    final int boostType;
    final SuperStarViewHolder owner;

    BoostConfirmListener(SuperStarViewHolder owner, SuperStar superStar,
                                int stars, int type) {
        this.owner = owner;
        this.superStar = superStar;
        this.stars = stars;
        this.boostType = type;
    }

    @Override
    public void onAction() {
        owner.adapter.selectedId = superStar.userId;
        owner.spendHeartsAndBoost(stars, superStar, boostType);
    }
}
