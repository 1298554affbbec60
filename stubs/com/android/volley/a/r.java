// Stands in for Volley's Volley helper under its obfuscated name, handing on to the served Volley.
package com.android.volley.a;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class r {
    private r() {
    }

    public static RequestQueue a(Context context) {
        return Volley.newRequestQueue(context);
    }
}
