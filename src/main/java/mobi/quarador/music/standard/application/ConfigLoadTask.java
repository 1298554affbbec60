/*
 * Background callable, started by SysApplication.loadConfigManagerAsync, that starts downloading
 * the general config and returns at once. ConfigFinishListener, wrapped in ConfigLoadCallback and
 * then ConfigFetchCallback, later completes the TaskCompletionSource shared with the caller.
 */
package mobi.quarador.music.standard.application;

import bolts.TaskCompletionSource;

import quarador.android.a125rkelly.R;

import java.util.concurrent.Callable;

import mobi.quarador.music.config.ConfigFetchCallback;
import mobi.quarador.music.config.ConfigLoadCallback;
import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.env.EnvManager;

final class ConfigLoadTask implements Callable {

    final SysApplication application;
    final TaskCompletionSource completion;

    ConfigLoadTask(SysApplication application, TaskCompletionSource completion) {
        this.application = application;
        this.completion = completion;
    }

    @Override
    public final Object call() throws Exception {
        ConfigManager configManager = ConfigManager.instance;

        ConfigFinishListener callback = new ConfigFinishListener(this);
        SysApplication.getInstance().logInitTime("ConfigManager", "initData()");

        ConfigLoadCallback configLoaderListener = new ConfigLoadCallback(configManager, callback);

        String env = EnvManager.getEnvPrefix();
        // This resource uses %%env%% as its env placeholder, where the ad config URL uses devenv.
        String generalUrl = configManager.context.getString(R.string.general_config_s3_download_url)
            .replace("%%env%%", env);

        // This fetch starts without a network check, unlike the ad-config task. The URL is also
        // handed to the fetch callback.
        configManager.fetchConfig(generalUrl, new ConfigFetchCallback(configManager, generalUrl, configLoaderListener));
        return null;
    }
}
