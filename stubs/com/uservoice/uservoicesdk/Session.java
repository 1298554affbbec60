// Stands in for UserVoice's Session: the current config and the SDK's preferences.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class Session {
    private static Session instance;

    /** The config: the real Session keeps it in this field (private there), which its init sets. */
    public Config config;

    private Session() {
    }

    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /** Keeps the user's name and email for the feedback service; there is no feedback service to keep them for. */
    public void persistIdentity(Context context, String name, String email) {
    }

    /** The SDK's preferences. */
    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("uv_" + config.getSite(), Context.MODE_PRIVATE);
    }
}
