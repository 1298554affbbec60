// Stands in for Netroid's HttpClientStack: the served Volley HttpClientStack, sending the given user agent.
package com.duowan.mobile.netroid.stack;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientStack extends com.android.volley.toolbox.HttpClientStack implements HttpStack {
    public HttpClientStack(String userAgent) {
        super(client(userAgent));
    }

    private static HttpClient client(String userAgent) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
