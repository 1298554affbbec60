/*
 * Treats the device as a tablet when the system configuration's screen size class is large or
 * extra-large.
 */
package mobi.quarador.music.standard.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Facts about the device for analytics. */
public final class DeviceUtils {
    public static boolean isTablet() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
