/*
 * Tells whether a string parses as a Java double, returning false for null.
 */
package mobi.quarador.music.standard.util;

public final class NumberChecker {

    public static boolean isNumeric(String str) {
        boolean result = false;
        if (str != null) {
            try {
                // Anything Double.parseDouble accepts counts, such as "1e3", " 5 " with
                // surrounding whitespace, "NaN" or "Infinity", while "" or "1,5" throw and yield
                // false.
                Double.parseDouble(str);
                result = true;
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }
}
