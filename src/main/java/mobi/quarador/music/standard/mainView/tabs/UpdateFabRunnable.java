/*
 * Reapplies the feed, live and engage button rules, in that order, on the pager adapter held by
 * the page-change listener.
 */
package mobi.quarador.music.standard.mainView.tabs;

final class UpdateFabRunnable implements Runnable {

    final PageChangeListener owner;

    UpdateFabRunnable(PageChangeListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        owner.adapter.updateFeedFab(true);
        owner.adapter.updateLiveFab(true);
        owner.adapter.updateEngageFab(true);
    }
}
