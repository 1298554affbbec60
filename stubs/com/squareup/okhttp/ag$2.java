// Stands in for OkHttp 2's byte-array RequestBody (RequestBody.create) under its obfuscated name.
package com.squareup.okhttp;

public class ag$2 extends ag {
    public ag$2(ab contentType, int byteCount, byte[] content) {
        super(RequestBody.create(contentType == null ? null : contentType.mediaType, content, 0, byteCount));
    }
}
