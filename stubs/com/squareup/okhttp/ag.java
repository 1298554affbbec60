// Stands in for OkHttp 2's RequestBody under its obfuscated name, handing on to a served RequestBody.
package com.squareup.okhttp;

import java.io.IOException;

import okio.BufferedSink;

public class ag extends RequestBody {
    private final RequestBody body;

    ag(RequestBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
