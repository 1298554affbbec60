// Stands in for the multidex library's MultiDex, with nothing to install here.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
