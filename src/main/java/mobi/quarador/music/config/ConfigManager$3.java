/*
 * Handles a config response delivered by ConfigManager$4 for the fetch started in
 * ConfigLoadCallback. It merges non-empty content into ConfigManager.config and saves it to
 * config.txt, then notifies a ConfigDownloadCallback.
 */
package mobi.quarador.music.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Like ConfigFetchCallback, but the modification value is saved even when content is empty.
 */
final class ConfigManager$3 implements ConfigCallback {
    final ConfigManager manager;
    final String url;
    final ConfigDownloadCallback callback;

    ConfigManager$3(ConfigManager manager, String url, ConfigDownloadCallback callback) {
        this.manager = manager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Response response) {
        try {
            String content = response.body().string();
            if(!TextUtils.isEmpty(content)) {
                // The merged config must be stored in the static field before writeConfigFile,
                // which serialises that field.
                ConfigManager.config = manager.mergeConfig(content, ConfigManager.config);
                ConfigManager.writeConfigFile(manager);
            }

            // The header may be missing, in which case null is what gets written under the key.
            String last = response.header("last-modified");

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(manager.context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("http_last_modified_" + url, last);
            editor.apply();

            // content may be an empty string here, and it is passed on unchanged.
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
            // Errors from ConfigManager$4, including a 304 Not Modified reply, continue as
            // onSuccess(null) rather than onError.
            callback.onSuccess(null);
        }
    }
}
