/*
 * Last link of the ad-config load chain: onFinish logs the step, then completes the
 * AdConfigLoadTask's TaskCompletionSource with the result string, which ends any wait on that
 * task.
 */
package mobi.quarador.music.standard.application;

import mobi.quarador.music.config.ConfigFinishCallback;

final class AdConfigFinishListener implements ConfigFinishCallback {

    final AdConfigLoadTask task;

    AdConfigFinishListener(AdConfigLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onFinish(String result) {
        task.application.logInitTime(SysApplication.TAG, "configAdManagerAsync - onFinish");
        task.completion.setResult(result);
    }
}
