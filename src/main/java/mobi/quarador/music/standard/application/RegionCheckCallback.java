/*
 * Handles the region lookup that RegionCheckTask sends. The region name from a successful body is
 * applied, saved, and used to complete the task's TaskCompletionSource. Each other path through
 * these handlers completes the source with an error, so a waiter on the task is released either
 * way.
 */
package mobi.quarador.music.standard.application;

import android.text.TextUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import mobi.quarador.music.standard.env.RegionConfig;

import org.json.JSONObject;

final class RegionCheckCallback implements Callback {

    final RegionCheckTask task;

    RegionCheckCallback(RegionCheckTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        task.application.logInitTime(SysApplication.TAG, "regionCheckAsync - onFailure - e: " + e);
        task.completion.setError(new RuntimeException("regionCheckAsync - onFailure"));
    }

    @Override
    public final void onResponse(Response response) {
        // A network failure, an unsuccessful response, a parse error or an empty body settles the
        // task with an exception.
        if (response.isSuccessful()) {
            try {
                // string() reads the whole body and closes it.
                String body = response.body().string();

                if (!TextUtils.isEmpty(body)) {
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing region object or a missing Android key throws JSONException, which
                    // is caught below and reported as an error.
                    String regionStr = jsonObject.getJSONObject("region").getString("Android").replace("Regions.", ""); //example "region":{"Android":"Regions.EU_CENTRAL_1"}

                    // saveRegionCheck stores the region. SysApplication.onCreate waits on this
                    // lookup only while getSavedRegionCheck returns an empty value.
                    RegionConfig.setAutoRegionEnv(regionStr);
                    RegionConfig.saveRegionCheck(task.application, regionStr);
                    task.application.logInitTime(SysApplication.TAG, "regionCheckAsync - onFinish");
                    task.completion.setResult(regionStr);
                } else {
                    task.completion.setError(new Exception("regionCheckAsync - empty body"));
                }
            } catch (Exception e) {
                // The original exception is dropped, so waiters see only this message.
                task.completion.setError(new Exception("regionCheckAsync - exception"));
            }
        } else {
            try {
                // The body is read anyway, so the response is consumed and closed before the error
                // is reported.
                response.body().string();
            } catch (Exception ignored) {
            }
            task.completion.setError(new Exception("regionCheckAsync - response is not successful"));
        }
    }
}
