/*
 * Hosts a tabbed panel of social and local web pages. onCreate reads the link set, builds two
 * configured web views (a social one starting at the Facebook link and a local one) and starts
 * loading both. onCreateView then inflates the tab bar, puts the child fragment chosen by
 * currentTab into the container and wires each tab to a WebViewClickListener. Static fields carry
 * shared state across instances and to other classes: the two web views, pageLoaded (switched by
 * the page callbacks), currentMedia (set by selectTab) and the per-service pending flags (set by
 * flagPendingStats and flushed by reportPendingStats on pause). onCreate must run before
 * onCreateView, which uses the pages and links it builds.
 */
package mobi.quarador.music.standard.mainView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.aggregate.LinkSettings;
import mobi.quarador.music.aggregate.SocialLinks;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.refresh.AutoRefresher;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.database.EventDatabase;
import mobi.quarador.music.standard.domain.WebHolder;
import mobi.quarador.music.standard.playback.MediaTask;
import mobi.quarador.music.standard.playback.PlaybackController;
import mobi.quarador.music.standard.util.ContextHelper;
import mobi.quarador.music.standard.util.appbar.AppBarCallback;
import mobi.quarador.music.standard.util.appbar.AppBarStateTracker;
import mobi.quarador.music.standard.util.extendobject.ScrollCallbackWebView;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;

public class SocialMediaFragment extends Fragment {
    static final String TAG = SocialMediaFragment.class.getSimpleName();
    /**
     * Static so the local page callback can reach it to find the search header and table layouts;
     * onDestroy sets it back to null.
     */
    static View currentView;
    static LinearLayout containerBar;
    /**
     * Picks the child fragment in onCreateView: 1 is the exclusive video fragment, 2 the social
     * web fragment, 3 the history search fragment; the local page callback also tests for 3.
     */
    static int currentTab = 2;
    /**
     * Static handle to the local web view built in onCreate, also stored in localPage.webView.
     */
    static WebView localWebView;
    static SysApplication app;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Static handle to the social web view; its own page callbacks hide it when a load starts and
     * show it when the load ends.
     */
    static WebView webView;
    HistorySearchFragment localFragment;
    WebViewFragment socialFragment;
    /**
     * Set by goToDefaultPage and consumed once by the social view's onPageFinished, which clears
     * that view's history and resets the flag.
     */
    boolean clearHistoryOnLoad = false;
    /**
     * Local-view counterpart of clearHistoryOnLoad, read and reset by the local view's
     * onPageFinished; being static, it can be set without an instance.
     */
    static boolean clearHistoryPending = false;
    private LocalVideoFragment exclusiveFragment;
    private AppBarLayout.OnOffsetChangedListener appBarListener;
    SocialLinks socialLinks;
    private static final String socialMediaName = ContextHelper.SocialMedia.pageName;
    private static Handler handler = new Handler();
    /**
     * Starts true, goes false when either view starts loading a URL that contains one of the
     * configured links, and goes true again when any page finishes; read through getPageLoaded.
     */
    static boolean pageLoaded = true;
    private View analyticsButtonLayout;
    PlaybackController playbackController;
    FrameLayout socialContainer;
    WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout localContainer;
    public WebHolder socialPage;
    static WebHolder localPage;
    /**
     * Set by selectTab and read by flagPendingStats to decide which service to flag.
     */
    public static ContextHelper currentMedia = ContextHelper.LocalYoutube;
    Activity activity;
    /**
     * Mirrors the app bar state through the listener registered in onCreateView: true when
     * expanded, false when collapsed.
     */
    static boolean visibleFlag = true;
    static MediaTask currentTask = MediaTask.localyoutubeTask;
    /**
     * Per-service flags set by flagPendingStats; reportPendingStats turns each set flag into one
     * tracking count and clears it.
     */
    static boolean facebookPending;
    static boolean twitterPending;
    static boolean instagramPending;
    static boolean youtubePending;
    static boolean localWebViewPending;
    EventDatabase socialPageLoader;
    EventDatabase localPageLoader;
    private ImageButton exclusiveButton;
    private ImageButton facebookButton;
    private ImageButton twitterButton;
    private ImageButton instagramButton;
    private ImageButton youtubeButton;
    private ImageButton webButton;
    private ImageButton analyticsButton;

    /**
     * Builds the fragment with its tab arguments (position, normal and focused tab icon names,
     * page name); state is set up in onCreate, not here.
     */
    public static synchronized SocialMediaFragment newInstance() {
        final SocialMediaFragment fragment = new SocialMediaFragment();
        final Bundle args = new Bundle();
        args.putInt("position", 2);
        args.putString("tabNormal", "notzz_tab_social_0");
        args.putString("tabFocus", "notzz_tab_social_1");
        args.putString("name", socialMediaName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // The static fields outlive any one instance, so the tab and the pending flags are reset
        // each time a new fragment is created.
        currentTab = 1;
        facebookPending = false;
        twitterPending = false;
        instagramPending = false;
        youtubePending = false;
        localWebViewPending = false;
        activity = getActivity();
        app = SysApplication.getInstance();
        prefs = app.appComponent.preferences;
        prefsEditor = prefs.edit();
        LinkSettings l = LinkSettings.getInstance();
        SocialLinks sl = new SocialLinks();
        // Each link comes from default preferences and falls back to its string resource when
        // missing or empty; TextUtils.isEmpty treats a stored "" the same as null, so an empty
        // saved link still gets the resource value.
        if (l.context != null) {
            l.preferences = PreferenceManager.getDefaultSharedPreferences(l.context);
            sl.twitter = l.preferences.getString(LinkSettings.twitterKey, null);
            sl.facebook = l.preferences.getString(LinkSettings.facebookKey, null);
            sl.instagram = l.preferences.getString(LinkSettings.instagramKey, null);
            sl.youtube = l.preferences.getString(LinkSettings.youtubeKey, null);
            sl.web = l.preferences.getString(LinkSettings.weblinkKey, null);
            sl.analytics = l.preferences.getString(LinkSettings.analyticsKey, null);
            if (TextUtils.isEmpty(sl.twitter))
                sl.twitter = l.context.getString(R.string.twitter_link);
            if (TextUtils.isEmpty(sl.facebook))
                sl.facebook = l.context.getString(R.string.facebook_link);
            if (TextUtils.isEmpty(sl.instagram))
                sl.instagram = l.context.getString(R.string.instagram_link);
            if (TextUtils.isEmpty(sl.youtube))
                sl.youtube = l.context.getString(R.string.youtube_link);
            if (TextUtils.isEmpty(sl.web))
                sl.web = l.context.getString(R.string.weblink_link);
            if (TextUtils.isEmpty(sl.analytics))
                sl.analytics = l.context.getString(R.string.analytics_link);
        }
        socialLinks = sl;
        socialPage = new WebHolder();
        // The social view starts on the Facebook link, and selectTab later compares against these
        // same strings.
        socialPage.url = socialLinks.facebook;
        localPage = new WebHolder();
        localPage.url = activity.getString(R.string.local_link);
        playbackController = app.playbackController;
        currentTask = MediaTask.localyoutubeTask;

        // Wide viewport with overview mode fits the page to the screen width; built-in zoom with
        // hidden display controls allows pinch zoom without on-screen buttons; DOM storage is on
        // for pages that need it.
        @SuppressLint("SetJavaScriptEnabled") ScrollCallbackWebView wvc = new ScrollCallbackWebView(activity);
        WebSettings webSettings = wvc.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // Starts hidden and is shown by onPageFinished once the first page has loaded.
        wvc.setVisibility(View.GONE);
        wvc.setFocusable(true);
        wvc.setFocusableInTouchMode(true);
        CustomViewChromeClient customViewClient = new CustomViewChromeClient(this, wvc);
        socialPage.container = socialContainer;
        socialPage.chromeClient = customViewClient;
        wvc.setWebChromeClient(customViewClient);

        // The same URL rules are used for both views; returning true stops the WebView from
        // loading the URL itself, and false lets it load as usual.
        wvc.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // Store links are handed to the system with FLAG_ACTIVITY_NO_HISTORY so the store
                // screen is not kept in the back stack; if no activity can take them, the error is
                // logged and the URL is still treated as handled.
                if (url.contains("play.google.com") || url.startsWith("market://")) {
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "No activity for store link = " + e);
                    }
                    handled = true;
                } else if (url.startsWith("intent://instagram.com/")) {
                    Pattern p = Pattern.compile("^intent://instagram.com/_u/(\\w+)/#Intent;package=com.instagram.android;scheme=https;end$");
                    Matcher m = p.matcher(url.trim());
                    handled = true;
                    if (m.find()) {
                        final String username = m.group(1);
                        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/" + username));
                        i.setPackage("com.instagram.android");
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            String instagramLink = "https://instagram.com/" + username;
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramLink)));
                        }
                    } else {
                        handled = false;
                    }
                } else if (url.startsWith("twitter://user")) {
                    Pattern p = Pattern.compile("^twitter://user\\?screen_name=(\\w+)$");
                    Matcher m = p.matcher(url.trim());
                    handled = true;
                    if (m.find()) {
                        final String username = m.group(1);
                        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/user?screen_name=" + username));
                        i.setPackage("com.twitter.android");
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            String twitterLink = "https://twitter.com/intent/user?screen_name=" + username;
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterLink)));
                        }
                    } else {
                        handled = false;
                    }
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favico) {
                super.onPageStarted(view, url, favico);
                webView.setVisibility(View.GONE);
                if (url.contains(socialLinks.facebook) || url.contains(socialLinks.twitter) || url.contains(socialLinks.instagram) || url.contains(socialLinks.youtube) || url.contains(socialLinks.web) || url.contains(socialLinks.analytics))
                    pageLoaded = false;
                // The progress bar is found through the view's grandparent, which is cast to
                // RelativeLayout; if the view is not attached yet, the bar is left alone.
                if (view.getParent() != null) {
                    final RelativeLayout webLayout = (RelativeLayout) view.getParent().getParent();
                    if (webLayout != null) {
                        final ProgressBar progressBar = (ProgressBar) webLayout.findViewById(R.id.webView_pb);
                        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                webView.setVisibility(View.VISIBLE);
                if (clearHistoryOnLoad) {
                    view.clearHistory();
                    clearHistoryOnLoad = false;
                }
                pageLoaded = true;
                super.onPageFinished(view, url);
                final RelativeLayout webLayout = view.getParent() != null ? (RelativeLayout) view.getParent().getParent() : null;
                final ProgressBar progressBar = webLayout != null ? (ProgressBar) webLayout.findViewById(R.id.webView_pb) : null;
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });

        // Loading starts right away so the page can be ready before its tab is shown; the view is
        // then published through the static field and the page holder.
        wvc.loadUrl(socialPage.url);
        webView = wvc;
        socialPage.webView = webView;

        // Same settings as the social view except that setDisplayZoomControls is not called, so
        // the display zoom controls keep their default.
        @SuppressLint("SetJavaScriptEnabled") ScrollCallbackWebView lwvc = new ScrollCallbackWebView(activity);
        lwvc.getSettings().setPluginState(WebSettings.PluginState.ON);
        lwvc.getSettings().setJavaScriptEnabled(true);
        lwvc.getSettings().setLoadsImagesAutomatically(true);
        lwvc.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        lwvc.getSettings().setUseWideViewPort(true);
        lwvc.getSettings().setLoadWithOverviewMode(true);
        lwvc.getSettings().setBuiltInZoomControls(true);
        lwvc.getSettings().setSupportZoom(true);
        lwvc.getSettings().setDomStorageEnabled(true);
        lwvc.setVisibility(View.GONE);
        lwvc.setFocusable(true);
        lwvc.setFocusableInTouchMode(true);
        FullscreenChromeClient lCustomViewClient = new FullscreenChromeClient(this, lwvc);
        localPage.container = localContainer;
        localPage.chromeClient = lCustomViewClient;
        lwvc.setWebChromeClient(lCustomViewClient);

        // Its URL handling matches the social view's; unlike the social view, onPageStarted here
        // does not hide the view.
        lwvc.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                if (url.contains("play.google.com") || url.startsWith("market://")) {
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "No activity for store link = " + e);
                    }
                    handled = true;
                } else if (url.startsWith("intent://instagram.com/")) {
                    Pattern p = Pattern.compile("^intent://instagram.com/_u/(\\w+)/#Intent;package=com.instagram.android;scheme=https;end$");
                    Matcher m = p.matcher(url.trim());
                    handled = true;
                    if (m.find()) {
                        final String username = m.group(1);
                        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/" + username));
                        i.setPackage("com.instagram.android");
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            String instagramLink = "https://instagram.com/" + username;
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramLink)));
                        }
                    } else {
                        handled = false;
                    }
                } else if (url.startsWith("twitter://user")) {
                    Pattern p = Pattern.compile("^twitter://user\\?screen_name=(\\w+)$");
                    Matcher m = p.matcher(url.trim());
                    handled = true;
                    if (m.find()) {
                        final String username = m.group(1);
                        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/user?screen_name=" + username));
                        i.setPackage("com.twitter.android");
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            String twitterLink = "https://twitter.com/intent/user?screen_name=" + username;
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterLink)));
                        }
                    } else {
                        handled = false;
                    }
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favico) {
                super.onPageStarted(view, url, favico);
                if (url.contains(socialLinks.facebook) || url.contains(socialLinks.twitter) || url.contains(socialLinks.instagram) || url.contains(socialLinks.youtube) || url.contains(socialLinks.web) || url.contains(socialLinks.analytics))
                    pageLoaded = false;
                if (view.getParent() != null) {
                    final RelativeLayout webLayout = (RelativeLayout) view.getParent().getParent();
                    if (webLayout != null) {
                        final ProgressBar progressBar = (ProgressBar) webLayout.findViewById(R.id.webView_pb);
                        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // Uses the static clearHistoryPending flag rather than the instance flag used by
                // the social view.
                if (clearHistoryPending) {
                    view.clearHistory();
                    clearHistoryPending = false;
                }
                pageLoaded = true;
                super.onPageFinished(view, url);
                final RelativeLayout webLayout = view.getParent() != null ? (RelativeLayout) view.getParent().getParent() : null;
                final ProgressBar progressBar = webLayout != null ? (ProgressBar) webLayout.findViewById(R.id.webView_pb) : null;
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                // The search header is shown and the table hidden only when the local tab is
                // active, the finished URL equals the local link exactly and the view has a
                // parent; any other finish just makes the view visible.
                if (currentTab == 3 && url.equals(activity.getString(R.string.local_link)) && webLayout != null) {
                    final LinearLayout searchLayout = (LinearLayout) currentView.findViewById(R.id.webView_header_layout);
                    searchLayout.setVisibility(View.VISIBLE);
                    final TableLayout tableLayout = (TableLayout) currentView.findViewById(R.id.webView_table_layout);
                    view.setVisibility(View.VISIBLE);
                    tableLayout.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        lwvc.loadUrl(localPage.url);
        localWebView = lwvc;
        localPage.webView = localWebView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.webview_socialmedia, container, false);
        // Each page holder is wrapped in its own EventDatabase; goToDefaultPage resets the social
        // one.
        socialPageLoader = new EventDatabase(socialPage);
        localPageLoader = new EventDatabase(localPage);
        containerBar = (LinearLayout) view.findViewById(R.id.webView_containerbar_layout);
        // The returned listener is kept so onDestroyView can unregister it; without that, the
        // callback would keep writing visibleFlag after the view is gone.
        appBarListener = AppBarStateTracker.addListener(new AppBarCallback() {
            @Override
            public void onExpanded() {
                visibleFlag = true;
            }

            @Override
            public void onCollapsed() {
                visibleFlag = false;
            }
        });
        exclusiveButton = (ImageButton) view.findViewById(R.id.btnExclusive);
        facebookButton = (ImageButton) view.findViewById(R.id.btnFaceBook);
        twitterButton = (ImageButton) view.findViewById(R.id.btnTwitter);
        instagramButton = (ImageButton) view.findViewById(R.id.btnInstagram);
        youtubeButton = (ImageButton) view.findViewById(R.id.btnYoutube);
        webButton = (ImageButton) view.findViewById(R.id.btnWeb);
        analyticsButton = (ImageButton) view.findViewById(R.id.btnAnalytics);
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Buttons are bound above because selectTab skips all work while exclusiveButton is null.
        // Child fragments are reused if already created, and replace without a back stack keeps
        // one child in the container; a currentTab outside 1 to 3 commits an empty transaction.
        switch (currentTab) {
            case 1:
                selectTab("exclusive_page");
                if (exclusiveFragment == null) {
                    exclusiveFragment = new LocalVideoFragment();
                }
                ft.replace(R.id.webView_fragment_container, exclusiveFragment).disallowAddToBackStack();
                break;
            case 2:
                selectTab(socialPage.url);
                if (socialFragment == null) {
                    socialFragment = new WebViewFragment();
                }
                ft.replace(R.id.webView_fragment_container, socialFragment).disallowAddToBackStack();
                break;
            case 3:
                selectTab(localPage.url);
                if (localFragment == null) {
                    localFragment = new HistorySearchFragment();
                }
                ft.replace(R.id.webView_fragment_container, localFragment).disallowAddToBackStack();
                break;
        }
        ft.commit();
        // Each tab layout gets a listener carrying its link, a boolean and a MediaTask; the web
        // and analytics tabs pass MediaTask.NONE.
        view.findViewById(R.id.facebookBtnLayout).setOnClickListener(new WebViewClickListener(this,
                socialLinks.facebook, true, MediaTask.facebookTask));
        view.findViewById(R.id.twitterBtnLayout).setOnClickListener(new WebViewClickListener(this,
                socialLinks.twitter, true, MediaTask.twitterTask));
        view.findViewById(R.id.instagramBtnLayout).setOnClickListener(new WebViewClickListener(this,
                socialLinks.instagram, true, MediaTask.instagramTask));
        view.findViewById(R.id.youtubeBtnLayout).setOnClickListener(new WebViewClickListener(this,
                socialLinks.youtube, false, MediaTask.youtubeTask));
        view.findViewById(R.id.webBtnLayout).setOnClickListener(new WebViewClickListener(this,
                socialLinks.web, false, MediaTask.NONE));
        analyticsButtonLayout = view.findViewById(R.id.analyticsBtnLayout);
        analyticsButtonLayout.setOnClickListener(new WebViewClickListener(this,
                socialLinks.analytics, false, MediaTask.NONE));
        // A long press copies the analytics link to the clipboard and shows a toast; returning
        // true consumes the press so the click listener above does not also fire.
        analyticsButtonLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copy link", socialLinks.analytics);
                clipboardManager.setPrimaryClip(clip);
                ToastUtil.makeText(activity, R.string.analytics_button_long_click, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // The left button and the exclusive tab act the same: stop the current playback task,
        // start the local video task, then show the default page.
        view.findViewById(R.id.btnLeftView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playbackController.stopCurrentTask();
                playbackController.startTask(MediaTask.localyoutubeTask);
                goToDefaultPage();
            }
        });
        exclusiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playbackController.stopCurrentTask();
                playbackController.startTask(MediaTask.localyoutubeTask);
                goToDefaultPage();
            }
        });
        return view;
    }

    /**
     * Static accessor for the tab bar layout bound in onCreateView; it holds the last inflated bar
     * until another view is created.
     */
    public static LinearLayout getContainerBar() {
        return containerBar;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending visits are counted when the fragment pauses, so a service opened several times
        // before a pause is counted once.
        reportPendingStats();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (analyticsButtonLayout != null) {
            // Visibility is checked on every resume, so a change in the artist state shows or
            // hides the analytics tab on the next return.
            analyticsButtonLayout.setVisibility(SysApplication.getInstance().isArtist() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListener call in onCreateView.
        AppBarStateTracker.removeListener(appBarListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static view reference so it does not outlive the fragment.
        currentView = null;
    }

    /**
     * Resets all seven tab icons to their normal image, then highlights the first tab whose link
     * equals msg and sets currentMedia to match; if two links are the same string, the earlier
     * branch wins. If msg matches nothing, as with a local link equal to no social link, every
     * icon stays normal and currentMedia keeps its old value. Nothing happens before the buttons
     * are bound.
     */
    final void selectTab(final String msg) {
        if (exclusiveButton != null) {
            exclusiveButton.setImageResource(R.drawable.notzz_tab_social_video_0);
            facebookButton.setImageResource(R.drawable.notzz_tab_social_fb_0);
            twitterButton.setImageResource(R.drawable.notzz_tab_social_tw_0);
            instagramButton.setImageResource(R.drawable.notzz_tab_social_ig_0);
            youtubeButton.setImageResource(R.drawable.notzz_tab_social_yt_0);
            webButton.setImageResource(R.drawable.notzz_tab_social_browser_0);
            analyticsButton.setImageResource(R.drawable.notzz_tab_social_analytics_0);
            if ("exclusive_page".equals(msg)) {
                currentMedia = ContextHelper.Exclusive;
                exclusiveButton.setImageResource(R.drawable.notzz_tab_social_video_1);
            } else if (socialLinks.facebook.equals(msg)) {
                currentMedia = ContextHelper.FaceBook;
                facebookButton.setImageResource(R.drawable.notzz_tab_social_fb_1);
            } else if (socialLinks.twitter.equals(msg)) {
                currentMedia = ContextHelper.Twitter;
                twitterButton.setImageResource(R.drawable.notzz_tab_social_tw_1);
            } else if (socialLinks.instagram.equals(msg)) {
                currentMedia = ContextHelper.Instagram;
                instagramButton.setImageResource(R.drawable.notzz_tab_social_ig_1);
            } else if (socialLinks.youtube.equals(msg)) {
                currentMedia = ContextHelper.Youtube;
                youtubeButton.setImageResource(R.drawable.notzz_tab_social_yt_1);
            } else if (socialLinks.web.equals(msg)) {
                currentMedia = ContextHelper.WebLink;
                webButton.setImageResource(R.drawable.notzz_tab_social_browser_1);
            } else if (socialLinks.analytics.equals(msg)) {
                currentMedia = ContextHelper.Analytics;
                analyticsButton.setImageResource(R.drawable.notzz_tab_social_analytics_1);
            }
        }
    }

    /**
     * Lets other classes check whether the last configured link that started loading has finished.
     */
    public static boolean getPageLoaded() {
        return pageLoaded;
    }

    public static MediaTask getCurrentTask() {
        return currentTask;
    }

    /**
     * Each flag is cleared before its count is sent, so each flagged visit is counted once; only
     * the four service flags are read here, not localWebViewPending.
     */
    public static void reportPendingStats() {
        if (facebookPending) {
            facebookPending = false;
            SysApplication.countTracking("R22");
        }
        if (twitterPending) {
            twitterPending = false;
            SysApplication.countTracking("R21");
        }
        if (instagramPending) {
            instagramPending = false;
            SysApplication.countTracking("R20");
        }
        if (youtubePending) {
            youtubePending = false;
            SysApplication.countTracking("R19");
        }
    }

    /**
     * The child fragment is swapped only when another tab is showing, but the tab highlight, the
     * history flag, the loader reset and the web view resume happen every time. clearHistoryOnLoad
     * takes effect on the social view's next onPageFinished. Errors, such as a child fragment
     * manager call on a detached fragment, are logged rather than thrown.
     */
    public final void goToDefaultPage() {
        try {
            if (currentTab != 1) {
                currentTab = 1;
                if (exclusiveFragment == null) {
                    exclusiveFragment = new LocalVideoFragment();
                }
                final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.webView_fragment_container, exclusiveFragment).disallowAddToBackStack().commit();
            }

            selectTab("exclusive_page");
            clearHistoryOnLoad = true;
            if (socialPageLoader != null) socialPageLoader.reset();
            webView.onResume();
        } catch (Exception e) {
            Log.e(TAG, "goToDefaultPage Exception = " + e);
        }
    }

    // Hides the main activity's overlay view if it is showing.
    static void hideMainOverlay() {
        // Only a visible overlay is changed; an invisible or gone overlay is left in its current
        // state.
        if (MainActivity.overlayView.getVisibility() == View.VISIBLE) {
            MainActivity.overlayView.setVisibility(View.GONE);
        }
    }

    // Marks the current media for stats reporting; opening Facebook also switches auto refresh off.
    static void flagPendingStats() {
        // Example for Facebook with the preference unset: the default true passes the check, auto
        // refresh is switched off and false is committed, so later Facebook visits skip this
        // block. If the app has no autoRefresher, the preference stays true and the check repeats
        // on the next visit. Any other media value, such as Exclusive, WebLink or Analytics, only
        // reaches the default case.
        switch (currentMedia) {
            case FaceBook:
                facebookPending = true;
                if (prefs.getBoolean("isAutorefreshEnabled", true)) {
                    final AutoRefresher autoRefresher = app.autoRefresher;
                    if (autoRefresher != null) {
                        autoRefresher.setEnabled(false);
                        prefsEditor.putBoolean("isAutorefreshEnabled", false).commit();
                    }
                }
                break;
            case Twitter:
                twitterPending = true;
                break;
            case Instagram:
                instagramPending = true;
                break;
            case Youtube:
                youtubePending = true;
                break;
            case LocalWebView:
                localWebViewPending = true;
                break;
            default:
                break;
        }
    }
}
