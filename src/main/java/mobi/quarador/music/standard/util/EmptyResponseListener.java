/*
 * Volley response listener whose callback does nothing, so the response body of requests given it
 * is discarded.
 */
package mobi.quarador.music.standard.util;

import com.android.volley.Response;

public final class EmptyResponseListener implements Response.Listener {

    final SyncHost outer;

    public EmptyResponseListener(SyncHost syncHost) {
        outer = syncHost;
    }

    @Override
    public final void onResponse(Object o) {}
}
