/*
 * Shows the page named by the url extra in a WebView with JavaScript enabled. A progress bar stays
 * visible until a page finishes, and a load error shows a dialog whose OK button closes the
 * activity. The page loads in onResume, so it is requested again each time the activity returns to
 * the front. The back key steps through the WebView history before closing.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import quarador.android.a125rkelly.R;

public class WebStoreViewActivity extends Activity {
    ProgressBar progressBar;
    private String url;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_store_view_main);
        this.webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebStoreViewActivity$1(this));
        // progressBar is assigned further down in onCreate; that is enough because pages load only
        // from onResume.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // No dialog is shown once the activity is finishing, since it could not attach to
                // a window that is going away.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebStoreViewActivity.this);
                    builder.setMessage(getString(R.string.webstore_received_error))
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                   finish();
                                }
                            });
                    builder.create();
                    builder.show();
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.webstore_progressbar);
        progressBar.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Read once here and loaded in onResume.
        this.url = intent.getStringExtra("url");
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.webView.loadUrl(this.url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled; back goes one page back in history or closes, and
        // returns true so the default back handling does not also run.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
