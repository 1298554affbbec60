/*
 * OkHttp callback for ConfigManager.fetchConfig that only classifies the outcome. Unlike
 * AdConfigManager$4, it saves nothing and leaves reading the body to the ConfigCallback.
 */
package mobi.quarador.music.config;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * A failed call and a response whose isSuccessful() is false both become onError; otherwise the
 * raw response is passed on.
 */
final class ConfigManager$4 implements com.squareup.okhttp.Callback {
    final ConfigManager manager;
    final ConfigCallback callback;

    ConfigManager$4(ConfigManager manager, ConfigCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        new StringBuilder("onFailure - e: ").append(e);
        if(callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {
        new StringBuilder("Response status: ").append(response.code());
        // Only 2xx codes count, so a 304 reply to If-Modified-Since takes the onError path.
        if(response.isSuccessful()) {
            if(callback != null) {
                callback.onSuccess(response);
            }
        } else {
            // On error the body is read and dropped; on success it stays unread for the
            // ConfigCallback to consume.
            response.body().string();
            if(callback != null) {
                callback.onError();
            }
        }
    }
}
