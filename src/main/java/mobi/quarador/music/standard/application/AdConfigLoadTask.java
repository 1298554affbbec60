/*
 * Runs on a bolts background thread, started by SysApplication.loadConfigAdManagerAsync, and
 * starts the download of the general ad config. The finish listener is wrapped in an
 * AdConfigLoadCallback and then in an AdConfigFetchCallback, so the fetch result flows back
 * through them to the shared TaskCompletionSource.
 */
package mobi.quarador.music.standard.application;

import bolts.TaskCompletionSource;

import quarador.android.a125rkelly.R;

import java.util.concurrent.Callable;

import mobi.quarador.music.config.AdConfigFetchCallback;
import mobi.quarador.music.config.AdConfigLoadCallback;
import mobi.quarador.music.config.AdConfigManager;
import mobi.quarador.music.standard.env.EnvManager;

final class AdConfigLoadTask implements Callable{

    final SysApplication application;

    final TaskCompletionSource completion;

    AdConfigLoadTask(SysApplication application, TaskCompletionSource completion){
        this.application = application;
        this.completion = completion;
    }

    @Override
    public final Object call() throws Exception {
        AdConfigManager adConfigManager = AdConfigManager.instance;

        AdConfigFinishListener callback = new AdConfigFinishListener(this);
        SysApplication.getInstance().logInitTime("ConfigAdManager", "initData()");

        AdConfigLoadCallback configAdLoaderListener = new AdConfigLoadCallback(adConfigManager, callback);

        // Without a network no fetch starts, so nothing in this call completes the source, and a
        // waiter on it returns only when its wait times out.
        if (SysApplication.getInstance().isNetworkAvailable()) {
            String env = EnvManager.getEnvPrefix();
            // The URL resource carries the literal devenv, which is replaced by the env prefix.
            String generalUrl = adConfigManager.context.getString(R.string.general_ad_config_s3_download_url).replace("devenv", env);
            adConfigManager.fetchConfig(generalUrl, new AdConfigFetchCallback(adConfigManager, configAdLoaderListener));
        }
        return null;
    }
}
