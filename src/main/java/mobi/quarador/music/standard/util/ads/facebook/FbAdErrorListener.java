package mobi.quarador.music.standard.util.ads.facebook;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed native-ad report is only logged; the next event is reported anew. */
public final class FbAdErrorListener implements Response.ErrorListener {
    final FbAdLogger logger;

    public FbAdErrorListener(FbAdLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("FBAdLogger", "report failed: " + error);
    }
}
