// Stands in for the vendor SDK's AppIdResolver: the device's Android id, or an id made once and kept for this install.
package com.escapex.sdk.dev;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class AppIdResolver {
    private AppIdResolver() {
    }

    public static String resolveAppId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? resolveAppIdFallback(context) : androidId;
    }

    public static String resolveAppIdFallback(Context context) {
        return installId(context, "app_id");
    }

    /** A random id made on first use and kept in the SDK's preferences. */
    static synchronized String installId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("escapex_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
