package mobi.quarador.music.standard.util;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Holds the Volley queue that the start-up report and the hearts sync are sent through. */
public final class SyncHost {
    public static SyncHost instance;
    public Context context;
    public RequestQueue requestQueue;
}
