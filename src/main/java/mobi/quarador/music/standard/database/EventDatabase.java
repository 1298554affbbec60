package mobi.quarador.music.standard.database;

import mobi.quarador.music.standard.domain.WebHolder;

/**
 * Loads a tab's web page: the URL that the holder holds, into the holder's WebView.
 */
public final class EventDatabase {
    final WebHolder page;

    public EventDatabase(WebHolder page) {
        this.page = page;
    }

    public void load() {
        if (page.webView != null) {
            page.webView.loadUrl(page.url);
        }
    }

    /** Stops the page that is loading, when the tab is left. */
    public void reset() {
        if (page.webView != null) {
            page.webView.stopLoading();
        }
    }
}
