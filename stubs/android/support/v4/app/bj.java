// Stands in for the support library's NotificationCompat.Builder under its shrunk name: g is the large icon, d the content intent.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class bj extends NotificationCompat.Builder {
    public Bitmap g;
    public PendingIntent d;
    private int flags;

    public bj(Context context) {
        super(context);
    }

    /** A no-argument step of the chain that sets nothing here. */
    public bj a() {
        return this;
    }

    /** setContentTitle */
    public bj a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** setContentText */
    public bj b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** setSmallIcon */
    public bj a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Adds Notification flags (FLAG_AUTO_CANCEL) to the built notification. */
    public bj b(int flag) {
        flags |= flag;
        return this;
    }

    /** build */
    public Notification b() {
        return build();
    }

    @Override
    public Notification build() {
        builder.setLargeIcon(g);
        builder.setContentIntent(d);
        Notification notification = super.build();
        notification.flags |= flags;
        return notification;
    }
}
