// Stands in for the support library's ColorUtils under its shrunk name; b is setAlphaComponent.
package android.support.v4.c;

public class a_2 {
    /** setAlphaComponent */
    public static int b(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
