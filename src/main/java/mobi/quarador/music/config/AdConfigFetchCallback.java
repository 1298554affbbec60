package mobi.quarador.music.config;

import android.text.TextUtils;

/**
 * Merges fetched ad config content into the shared config and persists it, then passes the content
 * on; a failed request passes null on, so the next step still runs.
 */
public final class AdConfigFetchCallback implements AdConfigCallback {
    final AdConfigManager manager;
    final AdConfigDownloadCallback callback;

    public AdConfigFetchCallback(AdConfigManager manager, AdConfigDownloadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content) {
        if(!TextUtils.isEmpty(content)) {
            AdConfigManager.config = manager.mergeConfig(content, AdConfigManager.config);
            AdConfigManager.writeConfigFile(manager);
        }
        if(callback != null) {
            callback.onSuccess(content);
        }
    }

    @Override
    public void onError() {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }
}
