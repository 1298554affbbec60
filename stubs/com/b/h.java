// Stands in for the analytics SDK's profile setter (obfuscated name): profile values from sign-in are not sent anywhere.
package com.b;

import android.content.Context;

public final class h {
    private h() {
    }

    public static void a(Context context, Object profileValue) {
    }
}
