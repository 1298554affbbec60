package mobi.quarador.music.standard.application;

import bolts.TaskCompletionSource;

import com.squareup.okhttp.ac;
import com.squareup.okhttp.ae;
import com.squareup.okhttp.af;

import java.util.concurrent.Callable;

import mobi.quarador.music.standard.env.EnvManager;

/**
 * Requests the region for the current environment. call() returns null, and only
 * RegionCheckCallback settles completion.
 */
final class RegionCheckTask implements Callable {

    final SysApplication application;
    final TaskCompletionSource completion;

    RegionCheckTask(SysApplication application, TaskCompletionSource completion) {
        this.application = application;
        this.completion = completion;
    }

    @Override
    public final Object call() throws Exception {
        return checkRegion();
    }

    private Void checkRegion() throws Exception {

        String url = EnvManager.getEnv().getRegionUrl();

        ae request = new af().a(url).a();
        ac client = new ac();
        client.a(request).a(new RegionCheckCallback(this));
        return null;
    }
}
