/*
 * Callback for the user-profile fetch that UserAccountLoadTask starts. onSuccess completes the
 * task's source with the result string, and onError completes it with a RuntimeException.
 */
package mobi.quarador.music.standard.application;

import mobi.quarador.music.standard.util.AccountCallback;

final class UserAccountListener implements AccountCallback {

    final UserAccountLoadTask task;

    UserAccountListener(UserAccountLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(String result) {
        task.application.logInitTime(SysApplication.TAG, "getUserAccountAsync - onFinish");
        task.completion.setResult(result);
    }

    @Override
    public final void onError() {
        // onCreate does not wait on this task, so an error here does not delay startup.
        task.completion.setError(new RuntimeException("getUserAccountAsync - onError"));
    }
}
