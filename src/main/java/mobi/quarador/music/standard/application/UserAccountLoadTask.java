/*
 * Background callable, started by SysApplication.getUserAccountAsync, that requests the user
 * profile through EscapexApi. AppIdUpdateListener is given AccountManagerHelper and the
 * UserAccountListener, which completes the shared TaskCompletionSource.
 */
package mobi.quarador.music.standard.application;

import bolts.TaskCompletionSource;

import java.util.concurrent.Callable;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.AppIdUpdateListener;

final class UserAccountLoadTask implements Callable {

    final SysApplication application;
    final TaskCompletionSource completion;

    UserAccountLoadTask(SysApplication application, TaskCompletionSource completion) {
        this.application = application;
        this.completion = completion;
    }

    @Override
    public final Object call() throws Exception {
        AccountManagerHelper accountManagerHelper = AccountManagerHelper.instance;
        UserAccountListener callback = new UserAccountListener(this);
        accountManagerHelper.getUserAccount();

        EscapexApi.fetchUserProfile(new AppIdUpdateListener(accountManagerHelper, callback));
        // Returns at once. The profile result arrives later through the listener.
        return null;
    }
}
