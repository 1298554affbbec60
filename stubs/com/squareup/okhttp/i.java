// Stands in for OkHttp 2's Callback under its obfuscated name: the served Callback's calls come here.
package com.squareup.okhttp;

import java.io.IOException;

public interface i extends Callback {
    void a(IOException e);

    void a(ah response) throws IOException;

    @Override
    default void onFailure(Request request, IOException e) {
        a(e);
    }

    @Override
    default void onResponse(Response response) throws IOException {
        a(new ah(response));
    }
}
