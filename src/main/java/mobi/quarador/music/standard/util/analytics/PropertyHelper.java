package mobi.quarador.music.standard.util.analytics;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Whether the user lets the app post notifications, for the analytics user properties. */
public final class PropertyHelper {
    private static Boolean value;

    /** Forgets the last reading, so that the next getValue reads the setting afresh. */
    public static void prepare() {
        value = null;
    }

    public static boolean getValue(Context context) {
        if (value == null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            value = Build.VERSION.SDK_INT < 24 || manager == null || manager.areNotificationsEnabled();
        }
        return value;
    }
}
