// Stands in for the support library's ContextCompat: colours and drawables from the framework's Context (c is getColor's shrunk name).
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    /** getColor */
    public static int c(Context context, int id) {
        return getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
