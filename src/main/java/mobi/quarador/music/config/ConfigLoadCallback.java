/*
 * Reacts to a finished config download by fetching the per-app config. When the network is
 * available, it builds the URL from a string resource, the environment and the last package-name
 * segment, then fetches it with ConfigManager$3 handling the response. An error is forwarded to
 * the ConfigFinishCallback.
 */
package mobi.quarador.music.config;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.env.EnvManager;

public final class ConfigLoadCallback implements ConfigDownloadCallback {
    final ConfigManager manager;
    final ConfigFinishCallback callback;

    public ConfigLoadCallback(ConfigManager manager, ConfigFinishCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content) {
        ConfigManager configManager = this.manager;
        ConfigManager$1$1 listener = new ConfigManager$1$1(this);
        if (SysApplication.getInstance().isNetworkAvailable()) {
            // Build the per-app config URL for the current environment
            String downloadUrl = configManager.context.getString(R.string.per_app_config_s3_download_url);
            String env = EnvManager.getEnvironment();
            String packageName = configManager.context.getPackageName();
            String appName = packageName.substring(packageName.lastIndexOf(".") + 1, packageName.length());
            String url = downloadUrl.replace("devenv", env).replace("[app_name]", appName);
            // The same url goes to both fetchConfig and ConfigManager$3, so the last-modified
            // value is saved under the key fetchConfig reads next time.
            configManager.fetchConfig(url, new ConfigManager$3(configManager, url, listener));
        }
    }

    @Override
    public void onError() {
        if(callback != null) {
            callback.onError();
        }
    }
}
