// Stands in for Netroid's HurlStack under its obfuscated name: the served Volley HurlStack, sending the given user agent.
package com.duowan.mobile.netroid.c;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class d extends HurlStack implements c_2 {
    private final String userAgent;

    public d(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        headers.put("User-Agent", userAgent);
        return super.performRequest(request, headers);
    }
}
