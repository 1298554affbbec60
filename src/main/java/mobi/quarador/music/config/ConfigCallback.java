/*
 * Receives the raw HTTP response of a config fetch, or an error.
 */
package mobi.quarador.music.config;

import com.squareup.okhttp.Response;

public interface ConfigCallback {
    void onSuccess(Response response);
    void onError();
}
