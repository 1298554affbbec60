// Stands in for OkHttp 2's MediaType under its obfuscated name, holding the served MediaType.
package com.squareup.okhttp;

import java.nio.charset.Charset;

public final class ab {
    final MediaType mediaType;
    /** The charset parameter's name, or null when the type names none. */
    public final String a;

    private ab(MediaType mediaType) {
        this.mediaType = mediaType;
        Charset charset = mediaType.charset();
        this.a = charset == null ? null : charset.name();
    }

    public static ab a(String string) {
        MediaType mediaType = MediaType.parse(string);
        return mediaType == null ? null : new ab(mediaType);
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
