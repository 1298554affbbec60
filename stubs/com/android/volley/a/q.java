// Stands in for Volley's StringRequest under its obfuscated name: the served StringRequest does the work.
package com.android.volley.a;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class q extends StringRequest {
    public q(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
