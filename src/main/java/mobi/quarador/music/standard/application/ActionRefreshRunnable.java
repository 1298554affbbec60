/*
 * Re-draws the screens that depend on subscription state. SysApplication.setSubscriptionStatus
 * posts it to the main looper whenever the stored status changes.
 */
package mobi.quarador.music.standard.application;

import android.support.v4.app.Fragment;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;

final class ActionRefreshRunnable implements Runnable {

    final SysApplication application;

    ActionRefreshRunnable(SysApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        // Each step is skipped when its static holder is null, so the runnable does nothing for
        // screens that have not been created.
        if (NotzzFragment.listAdapter != null) {
            NotzzFragment.listAdapter.notifyDataSetChanged();
        }
        if (MainPagerAdapter.fragments != null) {
            // MainActivity.currentPage must be a valid index into this list, because List.get
            // throws for any other index.
            Fragment active = MainPagerAdapter.fragments.get(MainActivity.currentPage);
            if (active != null && active instanceof ActionFragment) {
                ActionFragment af = (ActionFragment) active;
                af.refreshAdapter();
            }
        }
        if (MainActivity.getSideMenu() != null) {
            MainActivity.getSideMenu().updateLoginItem();
        }
    }
}
