package mobi.quarador.music.standard.util.ads.facebook;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Holds the Volley queue that the native-ad event reports are sent through. */
public final class FbAdLogger {
    public static FbAdLogger instance;
    public Context context;
    public RequestQueue requestQueue;
}
