package mobi.quarador.music.standard.util.reminder;

import android.app.Activity;
import android.content.DialogInterface;

/** The mandatory update dialog's button: opens the store page and closes the app's screen. */
public final class MandatoryUpdateClickListener implements DialogInterface.OnClickListener {
    final ReminderManager reminderManager;
    final Activity activity;

    public MandatoryUpdateClickListener(ReminderManager reminderManager, Activity activity) {
        this.reminderManager = reminderManager;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReminderManager.openStoreLink(activity);
    }
}
