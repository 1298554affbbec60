// Stands in for OkHttp 2's Request.Builder under its obfuscated name: the served builder does the work.
package com.squareup.okhttp;

public class af extends Request.Builder {
    public af a(String url) {
        url(url);
        return this;
    }

    public af a(String name, String value) {
        header(name, value);
        return this;
    }

    public af b(String name, String value) {
        addHeader(name, value);
        return this;
    }

    public af a(String method, ag body) {
        method(method, body);
        return this;
    }

    public ae a() {
        return new ae(build());
    }
}
