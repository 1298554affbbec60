package mobi.quarador.music.standard.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

/** Text shown in the lists: counts, times and stored text. */
public final class StringFormatUtil {
    /** "999", "1.2K", "2K", "3.4M". */
    public static String formatCount(long count) {
        if (count < 1000) return String.valueOf(count);
        if (count < 1000000) return compact(count, 1000, "K");
        return compact(count, 1000000, "M");
    }

    private static String compact(long count, long unit, String suffix) {
        long whole = count / unit;
        long tenth = (count % unit) / (unit / 10);
        return tenth > 0 ? whole + "." + tenth + suffix : whole + suffix;
    }

    /** How long ago the time was, e.g. "5 minutes ago". */
    public static CharSequence formatElapsedTime(long now, long time) {
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);
    }

    /** Stored text with its escaped characters (\\uXXXX, as emoji are kept) turned back into characters; null gives "". */
    public static String decodeText(String text) {
        if (text == null) return "";
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean isHex(String text, int start) {
        if (start + 4 > text.length()) return false;
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) return false;
        }
        return true;
    }

    public static boolean isBlank(String text) {
        return TextUtils.isEmpty(text) || text.trim().length() == 0;
    }
}
