/*
 * AsyncTask that starts the hearts sync chain by sending the event request off the main thread. It
 * holds the API client, the parameter map, the preferences and the editor. Each later callback
 * reaches these through its outer field: SyncRequestCallback, then AddHeartsCallback, then
 * HeartsSyncResult. As an AsyncTask, an instance can run only once.
 */
package mobi.quarador.music.standard.util;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Map;

final class SyncTask extends AsyncTask<Object, Void, Object> {

    final AppForegroundMonitor owner;
    final SysHttpClient api;
    final Map params;
    final SharedPreferences prefs;
    final SharedPreferences.Editor editor;

    SyncTask(AppForegroundMonitor appforeground, SysHttpClient apiClient, Map map, SharedPreferences p, SharedPreferences.Editor e) {
        owner = appforeground;
        api = apiClient;
        params = map;
        prefs = p;
        editor = e;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        // Returns right after issuing the request, so the callbacks, not this method's result,
        // carry the outcome.
        api.sendEvent(params, new SyncRequestCallback(this));
        return null;
    }
}
