// Stands in for Netroid's HurlStack: the served Volley HurlStack, sending the given user agent.
package com.duowan.mobile.netroid.stack;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HurlStack extends com.android.volley.toolbox.HurlStack implements HttpStack {
    private final String userAgent;

    public HurlStack(String userAgent) {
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
