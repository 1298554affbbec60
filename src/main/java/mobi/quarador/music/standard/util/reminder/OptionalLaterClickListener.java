package mobi.quarador.music.standard.util.reminder;

import android.content.DialogInterface;

/** The optional update dialog's "later" button: closes the dialog and goes on to the main screen. */
public final class OptionalLaterClickListener implements DialogInterface.OnClickListener {
    final ReminderManager reminderManager;

    public OptionalLaterClickListener(ReminderManager reminderManager) {
        this.reminderManager = reminderManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReminderManager.postStartMainEvent();
    }
}
