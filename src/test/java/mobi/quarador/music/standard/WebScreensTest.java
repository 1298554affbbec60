/*
 * Checks the screens the main screen opens that show a web page or the articon grid. The web
 * screens keep their WebView as the first child of the BaseActivity container, and the tests drive
 * it through Robolectric's shadow, which records loaded URLs and back calls. One test opens the
 * help page from the side menu and sets the title as the page would; one checks that back goes
 * back in the page first; one puts sticker files on external storage and counts the grid the emoji
 * button opens.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import mobi.quarador.music.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web and articon screens that the main screen opens (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends TestApp.WithServers {

    private static WebView webViewOf(BaseActivity activity) {
        // Each web screen puts its WebView first in the container, and this helper depends on
        // that.
        return (WebView) activity.container.getChildAt(0);
    }

    @Test
    public void helpInTheSideMenuOpensTheFaqPageTitledByThePage() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // The menu is opened first so that its Help item can be found by text.
        main.findViewById(R.id.main_menu_button).performClick();
        shownText(main.findViewById(R.id.nvView), "Help").performClick();
        Intent help = nextStarted();
        assertEquals(WebViewActivityNew.class.getName(), help.getComponent().getClassName());

        WebViewActivityNew page = open(WebViewActivityNew.class, help);
        WebView webView = webViewOf(page);
        assertEquals("https://rkelly.uservoice.com/knowledgebase", shadowOf(webView).getLastLoadedUrl());
        // No page really loads in this test, so the title is sent to the chrome client by hand;
        // the screen shows it as its header text.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Knowledge base");
        assertEquals("Knowledge base", ((TextView) page.findViewById(R.id.backpress_pagename)).getText().toString());
    }

    @Test
    public void backGoesBackInThePageBeforeItClosesTheScreen() throws Exception {
        WebViewActivity page = open(WebViewActivity.class, new Intent().putExtra("url", "https://www.rkelly.com/"));
        WebView webView = webViewOf(page);
        // While the page can go back, back steps back in the page and leaves the screen open.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // Once the page has no history, back closes the screen.
        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theHeaderEmojiButtonShowsTheArticonsHeld() throws Exception {
        // Articons bought earlier lie in the sticker folder, one folder a pack.
        File stickers = new File(Environment.getExternalStorageDirectory(), ".interchan/stickers/a125rkelly/pack1");
        // mkdirs returns true only when it creates the folder, so this also checks that no earlier
        // pack is already there.
        assertTrue(stickers.mkdirs());
        for (String name : new String[]{"smile.png", "wink.png"}) {
            // Empty files are enough, since the grid counts the files in the pack folder.
            new FileOutputStream(new File(stickers, name)).close();
        }
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.header_emoji_icon).performClick();
        ArticonActivity articons = open(ArticonActivity.class, nextStarted());
        // The articon screen also puts its view first in the container; the two files give two
        // cells.
        GridView grid = (GridView) articons.container.getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
    }
}
