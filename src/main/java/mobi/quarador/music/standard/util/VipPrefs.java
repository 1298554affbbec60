package mobi.quarador.music.standard.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Whether the server reports the user's account as VIP, kept in the default preferences. */
public final class VipPrefs {
    public static void save(Context context, boolean vip) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isVip", vip).apply();
    }
}
