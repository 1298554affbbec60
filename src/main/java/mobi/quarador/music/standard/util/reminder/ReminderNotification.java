/*
 * A broadcast receiver that takes a prebuilt Notification and its id from the intent's extras and
 * posts it. An intent without the notification is ignored.
 */
package mobi.quarador.music.standard.util.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Shows the update reminder that ReminderManager scheduled for this alarm. */
public final class ReminderNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra("reminder_notification");
        if (notification == null) return;
        // With no id extra, 0 is used. Posting again with the same id replaces the earlier
        // notification.
        int id = intent.getIntExtra("reminder_notification_id", 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
