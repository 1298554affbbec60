/*
 * Reads and writes the user's gender, age range and sign-in source as strings in the app's default
 * shared preferences. Each key reads back as UNKNOWN until a value has been stored.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The user's demographics and sign-in source, kept in the default preferences for analytics. */
public final class UserPrefs {
    static final String UNKNOWN = "UNKNOWN";

    public static String getGender(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("gender", UNKNOWN);
    }

    public static void setGender(Context context, String gender) {
        // apply writes in the background, so a read right after it sees the new value in memory
        // while the disk write may still be pending.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("gender", gender).apply();
    }

    public static String getAgeRange(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ageRange", UNKNOWN);
    }

    public static void setAuthSrc(Context context, String source) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("authSrc", source).apply();
    }
}
