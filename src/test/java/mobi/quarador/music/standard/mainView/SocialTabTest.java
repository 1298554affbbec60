/*
 * Robolectric tests for the social tab, reached by moving MainActivity's pager to page 2. Its
 * views keep shared static state in SocialMediaFragment: the current media kind, the social
 * WebView and a separate local WebView. MainActivity's current web holder also points to the
 * social WebView. Page loads are checked through the shadow WebView's last loaded URL, while link
 * handling and full-screen video are driven by calling the shadow's WebViewClient and
 * WebChromeClient directly. The account kind and the saved preferences decide which buttons and
 * videos appear.
 */
package mobi.quarador.music.standard.mainView;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.aggregate.LinkSettings;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.playback.MediaTask;
import mobi.quarador.music.standard.util.ContextHelper;
import mobi.quarador.music.standard.util.appbar.AppBarStateTracker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.settle;
import static mobi.quarador.music.TestApp.shownText;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Social tab (SocialMediaFragment): the exclusive videos and the artist's pages on the web. */
@RunWith(RobolectricTestRunner.class)
public class SocialTabTest extends TestApp.WithServers {

    private static View openSocialTab() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // Page 2 is the social tab; settle lets the pager create its fragment before its view is
        // taken.
        main.pagerAdapter.viewPager.setCurrentItem(2);
        settle(200);
        return MainPagerAdapter.fragments.get(2).getView();
    }

    private static String loaded(WebView webView) {
        // Returns the URL the Robolectric shadow recorded as last given to the WebView; the shadow
        // records the call but fetches nothing.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theSocialButtonsShowTheArtistsPagesInTheSocialWebPage() throws Exception {
        View tab = openSocialTab();
        // The tab opens on the exclusive videos; none are saved, so the bundled one shows.
        assertEquals(ContextHelper.Exclusive, SocialMediaFragment.currentMedia);
        assertNotNull(shownText(tab, "R. Kelly videos"));

        tab.findViewById(R.id.facebookBtnLayout).performClick();
        settle(100);
        assertEquals("https://www.facebook.com/rkelly", loaded(SocialMediaFragment.webView));
        // The static WebView is placed inside this tab's own container.
        assertSame(tab.findViewById(R.id.webView_container), SocialMediaFragment.webView.getParent());
        assertEquals(MediaTask.facebookTask, SocialMediaFragment.getCurrentTask());

        tab.findViewById(R.id.twitterBtnLayout).performClick();
        assertEquals("https://twitter.com/rkelly", loaded(SocialMediaFragment.webView));
        assertEquals(ContextHelper.Twitter, SocialMediaFragment.currentMedia);
        // MainActivity's web holder points to the same WebView instance the fragment uses, so both
        // see the same page.
        assertSame(SocialMediaFragment.webView, MainActivity.getInstance().currentWebHolder.webView);

        // Views built again, on the exclusive button or on coming back to the tab, leave no app bar listener behind.
        tab.findViewById(R.id.btnExclusive).performClick();
        settle(100);
        // The count is taken after one rebuild, so the baseline already includes the listener the
        // current views add. Each later rebuild has to drop its old listener when it adds a new
        // one, or the size grows.
        List<AppBarLayout.OnOffsetChangedListener> listeners = AppBarStateTracker.appBarLayout.mListeners;
        int count = listeners.size();
        tab.findViewById(R.id.facebookBtnLayout).performClick();
        tab.findViewById(R.id.btnExclusive).performClick();
        settle(100);
        assertEquals(count, listeners.size());
        // Leaving for page 0 and coming back to page 2 rebuilds the tab's views by a second route.
        MainActivity.getInstance().pagerAdapter.viewPager.setCurrentItem(0);
        settle(200);
        MainActivity.getInstance().pagerAdapter.viewPager.setCurrentItem(2);
        settle(200);
        assertEquals(count, listeners.size());
    }

    @Test
    public void theWebButtonOpensTheBrowserPageWhoseSearchAsksGoogle() throws Exception {
        View tab = openSocialTab();
        tab.findViewById(R.id.webBtnLayout).performClick();
        settle(100);
        // The web button loads the local WebView, which is separate from the one the social
        // buttons use.
        assertEquals("http://www.rkelly.com/", loaded(SocialMediaFragment.localWebView));
        assertEquals(ContextHelper.WebLink, SocialMediaFragment.currentMedia);

        // Each key typed asks Google for suggestions, which the next keys narrow; picking one searches it.
        AutoCompleteTextView search = (AutoCompleteTextView) tab.findViewById(R.id.webView_search);
        assertTrue(search.isShown());
        // Appends one character at a time with a pause between, as typing would, so each change
        // can set off a suggestion request; the final text is "Listen t".
        for (char key : "Listen t".toCharArray()) {
            search.append(String.valueOf(key));
            settle(100);
        }
        // The suggestions narrow until exactly one is left in the adapter.
        waitFor(() -> search.getAdapter().getCount() == 1);
        // Builds that suggestion's row and calls the item listener with it directly, passing null
        // as the parent and 0 as position and id.
        View suggestion = search.getAdapter().getView(0, null, (ViewGroup) tab);
        search.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
        // The chosen suggestion becomes the search query, in lower case with its spaces encoded as
        // %20, and the search header is hidden afterwards.
        assertEquals("https://www.google.com/search?q=listen%20to%20the%20new%20single", loaded(SocialMediaFragment.localWebView));
        assertEquals(View.GONE, tab.findViewById(R.id.webView_header_layout).getVisibility());
    }

    @Test
    @Config(application = TestApp.LoggedInArtist.class)
    public void onlyTheArtistHasTheAnalyticsButtonWhoseLongPressCopiesItsLink() throws Exception {
        View analytics = openSocialTab().findViewById(R.id.analyticsBtnLayout);
        assertTrue(analytics.isShown());
        // The long press puts the analytics link on the clipboard, where the first item of the
        // primary clip holds the URL.
        analytics.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://analytics.amplitude.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFanHasNoAnalyticsButton() throws Exception {
        // GONE rather than INVISIBLE, so for a fan the button takes up no space.
        assertEquals(View.GONE, openSocialTab().findViewById(R.id.analyticsBtnLayout).getVisibility());
    }

    @Test
    public void theSavedVideoListReplacesTheBundledVideo() throws Exception {
        // Saved videos are keys under LinkSettings.keyPrefix: list_size gives the count, and keyId
        // and title carry the indexes 0 to list_size minus 1. They are committed synchronously
        // before the tab opens, so they are in place when it builds its list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(LinkSettings.keyPrefix + "list_size", 2)
                .putString(LinkSettings.keyPrefix + "keyId0", "abc").putString(LinkSettings.keyPrefix + "title0", "Live in Chicago")
                .putString(LinkSettings.keyPrefix + "keyId1", "def").putString(LinkSettings.keyPrefix + "title1", "Studio session")
                .commit();
        View tab = openSocialTab();
        assertNotNull(shownText(tab, "Live in Chicago"));
        assertNotNull(shownText(tab, "Studio session"));
    }

    @Test
    public void storeAndTwitterLinksOpenTheirAppsInsteadOfThePage() throws Exception {
        openSocialTab();
        WebView webView = SocialMediaFragment.webView;
        // A true result means the client handled the link itself by starting an activity with the
        // store URI, so the WebView does not load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.example"));
        assertEquals("market://details?id=com.example", nextStarted().getDataString());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "twitter://user?screen_name=rkelly"));
        // A twitter: user link is rewritten to the web intent URL with the same query and aimed at
        // the Twitter app's package.
        Intent twitter = nextStarted();
        assertEquals("https://twitter.com/intent/user?screen_name=rkelly", twitter.getDataString());
        assertEquals("com.twitter.android", twitter.getPackage());
        // Any other link stays in the page.
        assertTrue(!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.facebook.com/rkelly/photos"));
    }

    @Test
    public void aPagesVideoPlaysFullScreenUntilItEnds() throws Exception {
        View tab = openSocialTab();
        tab.findViewById(R.id.facebookBtnLayout).performClick();
        WebChromeClient chrome = shadowOf(SocialMediaFragment.webView).getWebChromeClient();
        View video = new View(tab.getContext());
        // A one-element array lets the lambda record the callback, since a lambda cannot assign to
        // a local variable.
        boolean[] ended = new boolean[1];
        // The lambda is the callback that hiding the custom view is expected to call.
        chrome.onShowCustomView(video, () -> ended[0] = true);
        // isShown holds only if the video view was attached under a shown parent, and the page
        // layout is hidden behind it meanwhile.
        assertTrue(video.isShown());
        assertEquals(View.GONE, tab.findViewById(R.id.webView_main_layout).getVisibility());

        // Hiding calls the callback, shows the page layout again and detaches the video view.
        chrome.onHideCustomView();
        assertTrue(ended[0]);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.webView_main_layout).getVisibility());
        assertEquals(null, video.getParent());
    }
}
