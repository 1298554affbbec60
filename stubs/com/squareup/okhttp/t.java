// Stands in for OkHttp 2's FormEncodingBuilder under its obfuscated name: the served builder does the work.
package com.squareup.okhttp;

public final class t {
    private final FormEncodingBuilder builder = new FormEncodingBuilder();

    public t a(String name, String value) {
        builder.add(name, value);
        return this;
    }

    public ag a() {
        return new ag(builder.build());
    }
}
