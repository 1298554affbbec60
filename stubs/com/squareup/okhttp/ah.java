// Stands in for OkHttp 2's Response under its obfuscated name, reading the served Response.
package com.squareup.okhttp;

import java.io.IOException;

public final class ah {
    private final Response response;
    /** The status code. */
    public final int c;
    /** The body. */
    public final Body g;

    ah(Response response) {
        this.response = response;
        this.c = response.code();
        this.g = new Body(response.body());
    }

    public boolean a() {
        return response.isSuccessful();
    }

    public String a(String name) {
        return response.header(name);
    }

    /** The response body; d() reads it whole as a string. */
    public static final class Body {
        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        public String d() throws IOException {
            return body.string();
        }
    }
}
