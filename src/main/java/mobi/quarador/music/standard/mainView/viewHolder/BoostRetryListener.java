/*
 * Retries the boost once the purchase started by BoostBuyHeartsListener finishes, calling
 * requestBoost on the same holder with the stored stars and boost kind.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.util.BoostCallback;

final class BoostRetryListener implements BoostCallback {

    final BoostBuyHeartsListener request;

    BoostRetryListener(BoostBuyHeartsListener request) {
        this.request = request;
    }

    @Override
    public void onBoostFinished() {
        SuperStarViewHolder owner = request.owner;
        owner.requestBoost(request.stars, request.boostType);
    }
}
