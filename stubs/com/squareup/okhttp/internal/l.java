// Stands in for OkHttp 2's internal Util under its obfuscated name, handing on to the served Util.
package com.squareup.okhttp.internal;

import java.nio.charset.Charset;

public final class l {
    public static final Charset c_3 = Util.UTF_8;

    private l() {
    }

    public static void a(long arrayLength, long count) {
        Util.checkOffsetAndCount(arrayLength, 0, count);
    }
}
