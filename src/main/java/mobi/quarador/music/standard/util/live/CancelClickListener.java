package mobi.quarador.music.standard.util.live;

import android.content.DialogInterface;

/** The OK button of the live-stream dialogs: closes the dialog. */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    final LiveStreamHelper helper;

    public CancelClickListener(LiveStreamHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
