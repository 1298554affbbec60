/*
 * Runs when the user accepts the buy-hearts dialog that SuperStarViewHolder.requestBoost shows for
 * a boost they cannot afford. It logs a failed-status event for the boost kind and an event for
 * the screen the tap came from, then flushes analytics. It then hands the hearts needed to
 * IapManager together with a BoostRetryListener. That listener later calls requestBoost again with
 * the stored stars and boostType, so the same boost is tried again once the purchase step
 * finishes.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.SuperStarBoardActivity;
import mobi.quarador.music.standard.util.ActionCallback;
import mobi.quarador.music.standard.util.BoostCallback;
import mobi.quarador.music.standard.util.BoostSource;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

final class BoostBuyHeartsListener implements ActionCallback {

    /**
     * Boost kind from SuperStarViewHolder, matching typeFirstFan (1), typeAllStars (2) and
     * typeAddOne (3); it picks the analytics key here and is passed back on retry.
     */
    final int boostType;
    final int stars;
    final int hearts;
    final SuperStarViewHolder owner;

    BoostBuyHeartsListener(SuperStarViewHolder owner, int type,
                                  int stars, int hearts) {
        this.owner = owner;
        this.boostType = type;
        this.stars = stars;
        this.hearts = hearts;
    }

    @Override
    public void onAction() {
        switch (boostType) {
            case 1:
                AnalyticsTracker.logEvent("sslno_Status", "Fail");
                break;

            case 2:
                AnalyticsTracker.logEvent("ssla_Status", "Fail");
                break;

            case 3:
                AnalyticsTracker.logEvent("sslo_Status", "Fail");
                break;
        }
        AnalyticsTracker.flush();

        BoostCallback listener = new BoostRetryListener(BoostBuyHeartsListener.this);
        BoostSource boostSource;
        // The source is the board only when the holder's context is a SuperStarBoardActivity;
        // every other context counts as search.
        if (owner.context instanceof SuperStarBoardActivity) {
            boostSource = BoostSource.BOOST_FROM_SUPERSTAR_BOARD;
        } else {
            boostSource = BoostSource.BOOST_FROM_SUPERSTAR_SEARCH;
        }

        switch (boostSource) {
            case BOOST_FROM_SUPERSTAR_BOARD:
                AnalyticsTracker.logEvent("IAP_In_Feed_Page", "Superstar_Board");
                break;

            case BOOST_FROM_SUPERSTAR_SEARCH:
                AnalyticsTracker.logEvent("IAP_In_Feed_Page", "Superstar");
                break;
        }

        IapManager iapManager = IapManager.instance;
        // The ready instance is used when present. Otherwise a new instance takes the boost.
        if (iapManager != null && iapManager.ready) {
            iapManager.boost(boostSource, hearts, listener);
        } else {
            IapManager.initInstance(boostSource, hearts, listener);
        }
    }
}
