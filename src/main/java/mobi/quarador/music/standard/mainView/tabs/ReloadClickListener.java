package mobi.quarador.music.standard.mainView.tabs;

import android.view.View;

/**
 * Reload click. It asks the owning MainPagerAdapter for the engage feed.
 */
final class ReloadClickListener implements View.OnClickListener {

    final MainPagerAdapter owner;

    ReloadClickListener(MainPagerAdapter callerObj) {
        owner = callerObj;
    }

    @Override
    public final void onClick(View v) {
        String CAT = MainPagerAdapter.TAG;
        owner.requestEngageFeed();
    }
}
