// Stands in for the analytics SDK's client (obfuscated name): events and user properties are not sent anywhere.
package com.b.a;

import android.content.Context;

import com.b.a_2;
import com.b.b_2;

public final class h {
    private h() {
    }

    public static h a(Context context, a_2 config) {
        return new h();
    }

    /** Sends the user properties. */
    public void a() {
    }

    /** Logs an event. */
    public void a(String event) {
    }

    /** Logs an event with its properties. */
    public void a(String event, b_2 properties) {
    }
}
