// Stands in for Netroid's HttpClientStack under its obfuscated name: the served Volley HttpClientStack, sending the given user agent.
package com.duowan.mobile.netroid.c;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public class a_2 extends HttpClientStack implements c_2 {
    public a_2(String userAgent) {
        super(client(userAgent));
    }

    private static HttpClient client(String userAgent) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
