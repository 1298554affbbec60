package mobi.quarador.music.standard.database;

import mobi.quarador.music.standard.domain.WebHolder;

/**
 * Loads a web tab's page into its WebView, once per address; reset makes the next load fetch the
 * page again.
 */
public final class EventDatabase {
    final WebHolder holder;
    private String loadedUrl;

    public EventDatabase(WebHolder holder) {
        this.holder = holder;
    }

    public void load() {
        if (holder.webView != null && holder.url != null && !holder.url.equals(loadedUrl)) {
            holder.webView.loadUrl(holder.url);
            loadedUrl = holder.url;
        }
    }

    public void reset() {
        if (holder.webView != null) {
            holder.webView.stopLoading();
        }
        loadedUrl = null;
    }
}
