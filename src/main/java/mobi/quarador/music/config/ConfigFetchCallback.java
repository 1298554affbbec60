/*
 * Consumes the raw response passed on by ConfigManager$4. It reads the body, merges it into the
 * static ConfigManager.config, rewrites config.txt and records the last-modified header. It then
 * reports to a ConfigDownloadCallback.
 */
package mobi.quarador.music.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Merges fetched content into the shared config and persists it; empty content skips the merge
 * and the saved value, and is still passed on.
 */
public final class ConfigFetchCallback implements ConfigCallback {
    final ConfigManager manager;
    final String url;
    final ConfigDownloadCallback callback;

    public ConfigFetchCallback(ConfigManager manager, String url, ConfigDownloadCallback callback) {
        this.manager = manager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Response response) {
        try {
            // string() reads the whole body; an IOException here is the only path to
            // callback.onError.
            String content = response.body().string();
            if(!TextUtils.isEmpty(content)) {
                // The merge result must be assigned first, because writeConfigFile serialises the
                // static field.
                ConfigManager.config = manager.mergeConfig(content, ConfigManager.config);
                ConfigManager.writeConfigFile(manager);

                String last = response.header("last-modified");

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(manager.context);
                SharedPreferences.Editor editor = sharedPref.edit();
                // This is the same key fetchConfig reads, so the next request for this URL carries
                // this value; apply saves asynchronously.
                editor.putString("http_last_modified_" + url, last);
                editor.apply();
            }

            if(callback != null) {
                callback.onSuccess(content);
            }
        } catch (IOException ex) {
            Log.e("ConfigManager", "IOException - ex: " + ex);
            if(callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    public void onError() {
        if(callback != null) {
            // A failed or unsuccessful request is reported as onSuccess(null) rather than onError,
            // and ConfigManager.config is left unchanged.
            callback.onSuccess(null);
        }
    }
}
