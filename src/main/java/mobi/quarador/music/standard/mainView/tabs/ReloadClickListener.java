package mobi.quarador.music.standard.mainView.tabs;

import android.view.View;

/**
 * Reload click. It passes the owning MainPagerAdapter to its static access$4000 helper.
 */
final class ReloadClickListener implements View.OnClickListener {

    final MainPagerAdapter owner;

    ReloadClickListener(MainPagerAdapter callerObj) {
        owner = callerObj;
    }

    @Override
    public final void onClick(View v) {
        String CAT = MainPagerAdapter.TAG;
        MainPagerAdapter.access$4000(owner);
    }
}
