/*
 * Reacts to a finished ad config download by fetching the per-app ad config. Only when the network
 * is available does it build the URL and pass it to AdConfigManager.fetchConfig, wrapped in an
 * AdConfigFetchCallback. Without network, no fetch starts and no listener is notified.
 */
package mobi.quarador.music.config;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.env.EnvManager;

public final class AdConfigLoadCallback implements AdConfigDownloadCallback {
    final AdConfigManager manager;
    final ConfigFinishCallback callback;

    public AdConfigLoadCallback(AdConfigManager manager, ConfigFinishCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content) {
        AdConfigManager adConfigManager = this.manager;
        AdConfigManager$1$1 listener = new AdConfigManager$1$1(this);
        if (SysApplication.getInstance().isNetworkAvailable()) {
            // Build the per-app ad config URL for the current environment
            String downloadUrl = adConfigManager.context.getString(R.string.per_app_ad_config_s3_download_url);
            String env = EnvManager.getEnvironment();
            String packageName = adConfigManager.context.getPackageName();
            // Takes the text after the last dot, e.g. "a.b.player" gives "player"; with no dot,
            // lastIndexOf returns -1 and the whole name is kept.
            String appName = packageName.substring(packageName.lastIndexOf(".") + 1, packageName.length());
            adConfigManager.fetchConfig(downloadUrl.replace("devenv", env).replace("[app_name]", appName), new AdConfigFetchCallback(adConfigManager, listener));
        }
    }
}
