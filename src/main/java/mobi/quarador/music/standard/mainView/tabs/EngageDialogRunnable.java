/*
 * Builds and shows the engage dialog on the owner's activity. The dialog has a message, a post-now
 * button handled by PostNowClickListener and a close button handled by EngageCloseClickListener.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.app.AlertDialog;

import quarador.android.a125rkelly.R;

final class EngageDialogRunnable implements Runnable {

    final MainPagerAdapter owner;

    EngageDialogRunnable(MainPagerAdapter callerObj) {
        owner = callerObj;
    }

    @Override
    public final void run() {
        // The builder uses the owner's activity, so the dialog attaches to that activity's window.
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setMessage(R.string.engage_dialog_msg);
        builder.setPositiveButton(R.string.engage_dialog_post_now, new PostNowClickListener(this));
        builder.setNegativeButton(R.string.engage_dialog_close, new EngageCloseClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
