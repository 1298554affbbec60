// Stands in for the support library's ColorUtils.
package android.support.v4.graphics;

public class ColorUtils {
    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
