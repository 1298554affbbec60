/*
 * Receives the asynchronous OkHttp result of AdConfigManager.fetchConfig and turns it into an
 * AdConfigCallback outcome. A successful response first stores its last-modified header under the
 * same key fetchConfig reads, then passes the body text on. Failures and unsuccessful statuses
 * become onError.
 */
package mobi.quarador.music.config;

import android.content.SharedPreferences;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class AdConfigManager$4 implements com.squareup.okhttp.Callback {
    final AdConfigManager manager;
    final SharedPreferences.Editor editor;
    final String url;
    final AdConfigCallback callback;

    AdConfigManager$4(AdConfigManager manager, SharedPreferences.Editor editor, String url, AdConfigCallback callback) {
        this.manager = manager;
        this.editor = editor;
        this.url = url;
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
        // isSuccessful covers only 2xx codes, so a 304 Not Modified reply to If-Modified-Since
        // ends in onError.
        if(response.isSuccessful()) {
            String last = response.header("last-modified");
            editor.putString("http_last_modified_ad_" + url, last);
            // commit writes synchronously, so the new value is saved before onSuccess runs.
            editor.commit();
            if(callback != null) {
                callback.onSuccess(response.body().string());
            }
        } else {
            response.body().string();
            if(callback != null) {
                callback.onError();
            }
        }

    }
}
