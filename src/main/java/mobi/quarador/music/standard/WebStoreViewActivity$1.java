/*
 * Forwards each load progress value of the store page, from 0 to 100, to the activity's progress
 * bar, then lets WebChromeClient handle it as usual.
 */
package mobi.quarador.music.standard;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the store page's load progress in the progress bar.
 */
final class WebStoreViewActivity$1 extends WebChromeClient {
    final WebStoreViewActivity activity;

    WebStoreViewActivity$1(WebStoreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
