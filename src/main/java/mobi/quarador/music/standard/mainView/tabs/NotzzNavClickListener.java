/*
 * Handles the Notzz navigation button. For an artist, it sets the upload icon on the feed button
 * and calls checkWriteExternalStorageContain on the activity, which must be a MainActivity or the
 * cast throws. For anyone else, it triggers play on the Notzz page and flips the app's
 * musicPlaying flag.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.view.View;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.PageType;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;

final class NotzzNavClickListener implements View.OnClickListener {

    final MainPagerAdapter owner;

    NotzzNavClickListener(MainPagerAdapter callerObj) {
        owner = callerObj;
    }

    @Override
    public final void onClick(View v) {
        SysApplication application = SysApplication.getInstance();
        if (application.isArtist()) {
            owner.feedFab.setImageResource(R.drawable.notzz_nav_upload);
            ((MainActivity) owner.activity).checkWriteExternalStorageContain();
        } else {
            PlayPanelLayout.triggerPlay(PageType.NotzzPage);
            // The new value is the inverse of the current flag, so two clicks restore the original
            // value.
            application.setMusicPlaying(!application.musicPlaying);
        }
    }
}
