// Stands in for the support library's NotificationCompat: its Builder hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
    public static class Builder {
        final Notification.Builder builder;
        public Bitmap mLargeIcon;
        public PendingIntent mContentIntent;
        private int flags;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** A no-argument step of the chain that sets nothing here (shrunk name; which real method it is is not known). */
        public Builder a() {
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Adds Notification flags (FLAG_AUTO_CANCEL) to the built notification (shrunk name; which real method it is is not known). */
        public Builder b(int flag) {
            flags |= flag;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mContentIntent = intent;
            return this;
        }

        public Notification build() {
            builder.setLargeIcon(mLargeIcon);
            builder.setContentIntent(mContentIntent);
            Notification notification = builder.build();
            notification.flags |= flags;
            return notification;
        }
    }
}
