/*
 * Opens the page given by the "url" extra in a full-size WebView with JavaScript on. The title bar
 * follows each page's title, and back goes through the page history first. The static titleView
 * points at the title of the most recently created screen, and onDestroy releases it only while it
 * still belongs to this one.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

/**
 * Shows the page of the "url" extra, with its title in the title bar. Back walks the page
 * history first.
 */
public class WebViewActivity extends BaseActivity {
    /** The title bar's text of the last opened web screen. */
    public static TextView titleView;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader(false, "#10ececec", R.drawable.menu_back);
        final TextView pageTitle = (TextView) findViewById(R.id.backpress_pagename);
        // Each new web screen overwrites this reference, so it holds the latest screen's title
        // view.
        titleView = pageTitle;
        webView = new WebView(this);
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                pageTitle.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url extra, the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // If a later screen has already replaced the reference, it is left alone so that screen
        // keeps its title view.
        if (titleView == findViewById(R.id.backpress_pagename)) {
            titleView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
