/*
 * Drives the store screen's WebView under Robolectric, where nothing is really fetched, so each
 * test calls the captured WebViewClient and WebChromeClient callbacks itself. The tests check the
 * progress bar, the error dialog that closes the screen, and how the back key walks the page
 * history before leaving. Every test opens a fresh activity with the store address in its "url"
 * extra.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import mobi.quarador.music.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sticker's store link, shown in a WebView (Robolectric's loads nothing; the test plays its callbacks). */
@RunWith(RobolectricTestRunner.class)
public class WebStoreViewActivityTest {

    /**
     * The address handed to the activity and expected back as the last URL the shadow WebView was
     * asked to load.
     */
    private static final String STORE = "http://127.0.0.1:18765/store/poster";

    /**
     * setup() runs create through resume, so webView and progressBar exist and the load has been
     * issued before a test reads them.
     */
    private static WebStoreViewActivity openStore() {
        return Robolectric.buildActivity(WebStoreViewActivity.class, new Intent().putExtra("url", STORE)).setup().get();
    }

    @Test
    public void theStorePageShowsItsProgressAndALoadErrorsOkClosesTheScreen() {
        WebStoreViewActivity activity = openStore();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(STORE, web.getLastLoadedUrl());
        // A progress of 40 must reach the bar unchanged; finishing the page must then hide the bar
        // entirely (GONE, not INVISIBLE).
        web.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        web.getWebViewClient().onPageFinished(activity.webView, STORE);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // A failed load with a description makes the activity show a dialog; TestApp.confirm
        // answers it, and the activity must then be finishing.
        web.getWebViewClient().onReceivedError(activity.webView, -2, "host lookup", STORE);
        TestApp.confirm();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWalksThePagesHistoryThenLeaves() {
        WebStoreViewActivity activity = openStore();
        // Two history entries make the WebView able to go back, so the first back key returns to
        // the store page and keeps the screen open. With only one entry left, the second back key
        // finishes the activity.
        shadowOf(activity.webView).pushEntryToHistory(STORE);
        shadowOf(activity.webView).pushEntryToHistory(STORE + "/size");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertEquals(STORE, activity.webView.getUrl());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
