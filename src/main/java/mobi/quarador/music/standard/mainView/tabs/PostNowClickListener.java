/*
 * Positive-button handler for the engage dialog. It dismisses the dialog, then calls
 * checkWriteExternalStorageContain on the adapter's activity, reached through the
 * EngageDialogRunnable; that activity must be a MainActivity.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.content.DialogInterface;

import mobi.quarador.music.standard.MainActivity;

final class PostNowClickListener implements DialogInterface.OnClickListener {
    final EngageDialogRunnable owner;

    PostNowClickListener(EngageDialogRunnable callerObj) {
        owner = callerObj;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        String cat = MainPagerAdapter.TAG;
        ((MainActivity) owner.owner.activity).checkWriteExternalStorageContain();

    }
}
