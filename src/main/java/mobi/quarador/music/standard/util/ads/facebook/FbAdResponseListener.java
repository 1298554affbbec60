/*
 * Receives a native-ad report's reply from the Volley queue held by FbAdLogger and ignores it, so
 * a successful report needs nothing further.
 */
package mobi.quarador.music.standard.util.ads.facebook;

import com.android.volley.Response;

/** A native-ad report needs no answer. */
public final class FbAdResponseListener implements Response.Listener<String> {
    final FbAdLogger logger;

    public FbAdResponseListener(FbAdLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onResponse(String response) {
    }
}
