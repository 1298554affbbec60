/*
 * Negative-button handler for the dialog built by EngageDialogRunnable. It only dismisses the
 * dialog and starts nothing else.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.content.DialogInterface;

final class EngageCloseClickListener implements DialogInterface.OnClickListener {
    final EngageDialogRunnable owner;

    EngageCloseClickListener(EngageDialogRunnable callerObj) {
        owner = callerObj;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
