/*
 * Volley error listener whose callback does nothing, so errors of requests given it are dropped
 * silently.
 */
package mobi.quarador.music.standard.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmptyErrorListener implements Response.ErrorListener {

    final SyncHost outer;

    public EmptyErrorListener(SyncHost syncHost) {
        this.outer = syncHost;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {}
}
