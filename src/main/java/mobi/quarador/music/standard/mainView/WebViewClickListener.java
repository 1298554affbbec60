/*
 * Handles a tap on a web item. It reports pending stats, makes the item the current task, hides
 * the main overlay and restarts playback with the item. It then shows the item's page in one of
 * two web tabs. keepHistory picks the tab: true gives tab 2, the social page in a WebViewFragment,
 * and false gives tab 3, the local page in a HistorySearchFragment. A tab's fragment is created
 * lazily and swapped into the shared container only when that tab is not already current, so
 * repeat taps on the same tab only set the url and reload.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.playback.MediaTask;

final class WebViewClickListener implements View.OnClickListener {
    private String url;
    private boolean keepHistory;
    private int tabIndex;
    private MediaTask webItem;
    final SocialMediaFragment owner;

    WebViewClickListener(SocialMediaFragment owner, String url, boolean keepHistory, MediaTask webItem)
    {
        super();
        this.owner = owner;
        this.keepHistory = keepHistory;
        // Only 2 or 3 can be stored here, so the switch default in onClick is never reached for a
        // listener built by this constructor.
        this.tabIndex = keepHistory ? 2 : 3;
        this.url = url;
        this.webItem = webItem;
    }

    public final void onClick(View view)
    {
        new StringBuilder("OnClickWebViewListener url==").append(this.url);
        SocialMediaFragment.reportPendingStats();
        SocialMediaFragment.currentTask = webItem;
        SocialMediaFragment.hideMainOverlay();
        // The controller's running task is stopped first, then webItem is started in its place.
        owner.playbackController.stopCurrentTask();
        owner.playbackController.startTask(webItem);
        switch (tabIndex)
        {
            default:
                return;
            case 3:
                if (SocialMediaFragment.currentTab != tabIndex)
                {
                    SocialMediaFragment.currentTab = 3;
                    if (owner.localFragment == null)
                        owner.localFragment = new HistorySearchFragment();
                    // The replace is not added to the back stack, so pressing Back does not bring
                    // back the previous tab's fragment.
                    owner.getChildFragmentManager().beginTransaction().replace(R.id.webView_fragment_container, owner.localFragment).disallowAddToBackStack().commit();
                }
                SocialMediaFragment.localPage.url = this.url;

                owner.selectTab(SocialMediaFragment.localPage.url);
                MainActivity.getInstance().currentWebHolder = SocialMediaFragment.localPage;
                // The flag is set before load() is called, so it is already in place when this
                // load starts.
                SocialMediaFragment.clearHistoryPending = true;
                owner.localPageLoader.load();
                return;
            case 2:
                if (SocialMediaFragment.currentTab != tabIndex)
                {
                    SocialMediaFragment.currentTab = 2;
                    if (owner.socialFragment == null)
                        owner.socialFragment = new WebViewFragment();
                    owner.getChildFragmentManager().beginTransaction().replace(R.id.webView_fragment_container, owner.socialFragment).disallowAddToBackStack().commit();
                }
                owner.socialPage.url = this.url;
                owner.selectTab(owner.socialPage.url);
                MainActivity.getInstance().currentWebHolder = owner.socialPage;
                owner.clearHistoryOnLoad = true;
                owner.socialPageLoader.load();
                return;
        }
    }
}
