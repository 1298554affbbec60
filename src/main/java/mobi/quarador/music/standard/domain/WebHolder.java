/*
 * Bundles a WebView with its container, view, chrome client, WebStore and URL so they travel
 * together.
 */
package mobi.quarador.music.standard.domain;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import mobi.quarador.music.standard.web.WebStore;

public final class WebHolder {
    public WebView          webView;
    public View             view;
    public FrameLayout      container;
    public WebChromeClient chromeClient;
    public WebStore          store;
    public String           url;
}
