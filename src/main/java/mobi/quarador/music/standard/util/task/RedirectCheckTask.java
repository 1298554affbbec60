/*
 * Resolves one redirect hop for a URL off the UI thread and passes the result, which may be null,
 * to a RedirectListener on the UI thread. Only params[0] is used.
 */
package mobi.quarador.music.standard.util.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import mobi.quarador.music.standard.util.redirect.RedirectListener;

public final class RedirectCheckTask extends AsyncTask<String, Void, String> {
    private RedirectListener listener;

    protected final String doInBackground(String[] params) {
        return resolveRedirect(params[0]);
    }

    protected final void onPostExecute(String url) {
        if (listener != null)
            listener.onRedirectComplete(url);
    }

    public RedirectCheckTask(RedirectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the Location target, the input URL when there is no redirect, or null on empty input,
     * a malformed input URL or an I/O failure.
     */
    private static String resolveRedirect(final String inUrl) {
        if (TextUtils.isEmpty(inUrl))
            return null;
        HttpURLConnection conn = null;
        String outUrl = null;
        try {
            conn = (HttpURLConnection) new URL(inUrl).openConnection();
            // Automatic redirects must be turned off before the request, so the Location header
            // comes from the first response rather than from the end of the redirect chain.
            conn.setInstanceFollowRedirects(false);
            // Reading a header sends the request implicitly, so connection errors surface here as
            // IOException.
            String redirectUrl = conn.getHeaderField("Location");
            if (redirectUrl != null) {
                // Taken as it is: java.net.URL refuses the app's own scheme.
                outUrl = redirectUrl;
            } else
                outUrl = inUrl;
        } catch (MalformedURLException ex) {
            Log.e("CheckRedirectTask", "checkRedirect - MalformedURLException - ex: " + ex);
        } catch (IOException ex) {
            Log.e("CheckRedirectTask", "checkRedirect - IOException - ex: " + ex);
        } finally {
            // conn stays null when URL parsing or openConnection fails, so disconnect runs only
            // for an opened connection.
            if (conn != null)
                conn.disconnect();
        }

        return outUrl;
    }
}
