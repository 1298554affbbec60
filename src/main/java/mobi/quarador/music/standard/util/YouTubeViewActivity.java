/*
 * Shows a full-screen web view that loads YouTube's embed page for the intent's video id. It
 * passes the activity's pause, resume and destroy on to the view, so playback follows the screen.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the YouTube video of the "videoId" extra in its embedded player.
 */
public class YouTubeViewActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // The embedded player runs on JavaScript, and a WebChromeClient lets the page's video
        // play; the autoplay=1 query starts it on load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId") + "?autoplay=1");
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
