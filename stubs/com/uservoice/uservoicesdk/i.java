// Stands in for UserVoice's Session under its obfuscated name: the current config and the SDK's preferences.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class i {
    /** the current session */
    public static i a;

    /** the config */
    public a_2 b;

    private i() {
    }

    public static synchronized i a() {
        if (a == null) {
            a = new i();
        }
        return a;
    }

    /** Sets up signing with the API key and secret; there is no feedback service to sign for. */
    public void a(Context context, String key, String secret) {
    }

    /** The SDK's preferences. */
    public SharedPreferences d(Context context) {
        return context.getSharedPreferences("uv_" + b.a, Context.MODE_PRIVATE);
    }
}
