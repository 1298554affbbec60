// Stands in for httpmime's MultipartEntityBuilder under its obfuscated name: the served builder does the work.
package org.apache.http.entity.a;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public final class j {
    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();

    private j() {
    }

    public static j a() {
        return new j();
    }

    public HttpEntity b() {
        return builder.build();
    }
}
