package mobi.quarador.music.standard.media;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Resolves a SoundCloud track page to its stream URL through SoundCloud's resolve API, with the
 * current client id. It waits for the answer, so it is made off the main thread; streamUrl stays
 * null when the track can't be resolved.
 */
public final class SoundCloudResolver {
    static final String RESOLVE_URL = "https://api.soundcloud.com/resolve.json";

    public final RequestQueue requestQueue;
    public String streamUrl;

    public SoundCloudResolver(Context context, String trackUrl) {
        requestQueue = Volley.newRequestQueue(context);
        SoundCloudClientIds ids = SoundCloudClientIds.instance;
        String clientId = ids == null ? "" : ids.currentClientId;
        String url = Uri.parse(RESOLVE_URL).buildUpon().appendQueryParameter("url", trackUrl)
                .appendQueryParameter("client_id", clientId).build().toString();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest request = new JsonObjectRequest(url, null, future, future);
        request.setTag("VolleyResolveTag");
        requestQueue.add(request);
        try {
            String stream = future.get(10, TimeUnit.SECONDS).optString("stream_url", "");
            if (!stream.isEmpty()) streamUrl = stream + (stream.contains("?") ? "&" : "?") + "client_id=" + clientId;
        } catch (Exception e) {
            Log.e("SoundCloudResolver", "resolve failed: " + e);
        }
    }
}
