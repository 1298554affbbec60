// Stands in for OkHttp 2's Request under its obfuscated name, holding the served Request.
package com.squareup.okhttp;

public final class ae {
    final Request request;

    ae(Request request) {
        this.request = request;
    }
}
