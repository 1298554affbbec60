/*
 * Background callable, started by SysApplication.checkRegionAsync, that sends an asynchronous GET
 * to the environment's region URL. RegionCheckCallback then completes the shared
 * TaskCompletionSource with the outcome.
 */
package mobi.quarador.music.standard.application;

import bolts.TaskCompletionSource;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.Callable;

import mobi.quarador.music.standard.env.EnvManager;

final class RegionCheckTask implements Callable {

    final SysApplication application;
    final TaskCompletionSource completion;

    RegionCheckTask(SysApplication application, TaskCompletionSource completion) {
        this.application = application;
        this.completion = completion;
    }

    @Override
    public final Object call() throws Exception {
        // Returns null as soon as the request is queued. The outcome arrives through completion,
        // not through this return value.
        return checkRegion();
    }

    private Void checkRegion() throws Exception {

        String url = EnvManager.getEnv().getRegionUrl();

        Request request = new Request.Builder().url(url).build();
        // Each check builds its own client.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new RegionCheckCallback(this));
        return null;
    }
}
