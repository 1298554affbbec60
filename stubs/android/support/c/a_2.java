// Stands in for the multidex library's MultiDex under its shrunk name; a is install, with nothing to install here.
package android.support.c;

import android.content.Context;

public class a_2 {
    /** install */
    public static void a(Context context) {
    }
}
