package mobi.quarador.music.standard.application;

import mobi.quarador.music.config.ConfigFinishCallback;

/**
 * Settles the config task started in onCreate, using the fetched result.
 */
final class ConfigFinishListener implements ConfigFinishCallback {

    final ConfigLoadTask task;

    ConfigFinishListener(ConfigLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onFinish(String result) {
        task.application.logInitTime(SysApplication.TAG, "configManagerAsync - onFinish");
        task.completion.setResult(result);
    }
}
