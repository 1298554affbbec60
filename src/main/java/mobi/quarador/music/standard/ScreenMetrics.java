package mobi.quarador.music.standard;

import android.content.res.Resources;

/**
 * Sizes in pixels that list rows and their text are scaled from: both are the screen width.
 */
final class ScreenMetrics {
    static final int rowBaseSize = Resources.getSystem().getDisplayMetrics().widthPixels;
    static final int textBaseSize = Resources.getSystem().getDisplayMetrics().widthPixels;
}
