package mobi.quarador.music.config;

import com.squareup.okhttp.ah;

import java.io.IOException;

/**
 * A failed call and a response whose a() is false both become onError; otherwise the raw response
 * is passed on.
 */
final class ConfigManager$4 implements com.squareup.okhttp.i {
    final ConfigManager manager;
    final ConfigCallback callback;

    ConfigManager$4(ConfigManager manager, ConfigCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void a(IOException e) {
        new StringBuilder("onFailure - e: ").append(e);
        if(callback != null) {
            callback.onError();
        }
    }

    @Override
    public void a(ah response) throws IOException {
        new StringBuilder("Response status: ").append(response.c);
        if(response.a()) {
            if(callback != null) {
                callback.onSuccess(response);
            }
        } else {
            response.g.d();
            if(callback != null) {
                callback.onError();
            }
        }
    }
}
