package mobi.quarador.music.standard;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.aggregate.PageKind;
import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.WebHolder;
import mobi.quarador.music.standard.events.Marker;
import mobi.quarador.music.standard.mainView.EmojiClickListener;
import mobi.quarador.music.standard.mainView.HeaderLayout;
import mobi.quarador.music.standard.mainView.HeartClickListener;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.PlayPanelLayout$2;
import mobi.quarador.music.standard.mainView.PlayPanelLayout$3;
import mobi.quarador.music.standard.mainView.PlaylistClickListener;
import mobi.quarador.music.standard.mainView.SlidingDrawLayout;
import mobi.quarador.music.standard.mainView.SlidingPlaylistClickListener;
import mobi.quarador.music.standard.mainView.SuperFanClickListener;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.refresh.AutoRefresher;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.IntentActions;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.appbar.AppBarStateTracker;
import mobi.quarador.music.standard.util.deeplink.DeepLink;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;
import mobi.quarador.music.standard.util.navigation.DrawerMenu;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hub that the splash screen opens: the header, the four tab pages with their buttons, the
 * side drawer, the sliding playlist, the play panel with its notification, and the banner. It
 * also opens the post, comment or reply page that a deep link names.
 */
public class MainActivity extends BaseActivity implements HeartClickListener, SuperFanClickListener,
        EmojiClickListener, SlidingPlaylistClickListener, PlaylistClickListener {

    /** Pager index of the Action tab, the tab that carries the new-action dot. */
    public static final int INDEX_PAGE_ACTION = 1;
    public static int actionTabIndex = INDEX_PAGE_ACTION;
    /** Pager index of the page on screen. */
    public static int currentPage;

    /** The play panel and track position strip, shown on the pages that play music. */
    public static View bottomBar;
    public static View overlayView;
    public static RemoteViews notificationViews;
    public static NotificationCompat.Builder notificationBuilder;
    public static final Settings settings = new Settings();
    /** The running hub, or null; it also opens the playlist for the side drawer. */
    public static MainActivity navigator;
    private static DrawerMenu sideMenu;

    private static final int REQUEST_STORAGE_FOR_UPLOAD = 400;

    public MainPagerAdapter pagerAdapter;
    /** The web page of the Social tab on screen; it is paused when another page is selected. */
    public WebHolder currentWebHolder;
    public boolean feedPageSelected;
    public AutoRefresher autoRefresher;

    HeaderLayout headerLayout;
    SlidingDrawLayout slidingDrawLayout;

    /** What the header shows besides the hearts. */
    public static final class Settings {
        public boolean lyricsEnabled = true;
    }

    public static MainActivity getInstance() {
        return navigator;
    }

    /** The screen the user sees now, which may be one opened over this hub. */
    public static Activity getCurrent() {
        return SysApplication.getInstance().currentActivity;
    }

    public static DrawerMenu getSideMenu() {
        return sideMenu;
    }

    /** Shows the banner once NetworkCheckTask has found a real connection and started it. */
    public static void onBannerAdCreated() {
        if (navigator != null) {
            navigator.findViewById(R.id.mopubBannerAd).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigator = this;
        SysApplication app = AppState;
        app.setBackground((ViewGroup) findViewById(R.id.main_cover_layout));

        bindHeader();
        setupPlayPanel();
        setupNotification();

        sideMenu = new DrawerMenu(this);
        findViewById(R.id.main_menu_button).setOnClickListener(v -> sideMenu.drawerLayout.openDrawer(Gravity.START));

        slidingDrawLayout = (SlidingDrawLayout) findViewById(R.id.slidingdraw);
        bottomBar = findViewById(R.id.main_bottom_bar);
        overlayView = findViewById(R.id.main_overlay);

        AppBarStateTracker.setAppBarLayout((AppBarLayout) findViewById(R.id.appbar));
        pagerAdapter = new MainPagerAdapter(this);
        pagerAdapter.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        currentPage = pagerAdapter.getCurrentItem();

        startService(new Intent(this, MusicService.class).setAction(IntentActions.INTENT_INITIALIZE));
        if (SysApplication.switchPlayOnStart) {
            startService(new Intent(this, MusicService.class).setAction(IntentActions.INTENT_TOGGLE_PLAY_PAUSE));
        }

        // Probes the server off the main thread; a real connection starts the banner.
        app.checkInternetAvailable(true, this);
        app.startChatHeadService();
        setArtistMode(app.isArtist());

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateHeader();
        // A link that the splash screen stored opens once this hub is on screen.
        openDeepLink();
    }

    /** LoadCallback posts it after storing the deep link of the engage feed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarker(Marker marker) {
        openDeepLink();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null) {
            // A link host's address that did not redirect carries the app's link in "to".
            String to = data.getQueryParameter("to");
            AppState.deepLink = DeepLinkParser.parse(to != null ? to : data.toString());
            intent.setData(null);
        }
        // The side drawer's playlist entry, chosen on another screen.
        if (intent.getIntExtra("menuToMain", 0) == -1) {
            intent.removeExtra("menuToMain");
            showPlaylist();
        }
        // A tap on an optional-update reminder.
        if ("OPTIONAL_NOTIFICATION".equals(intent.getAction())) {
            AnalyticsTracker.logEvent("Notification", intent.getStringExtra("OPTIONAL_NOTIFICATION"));
            intent.setAction(null);
        }
    }

    /**
     * Opens the page that the stored deep link names and forgets the link. Ids that are not
     * numbers open nothing.
     */
    final void openDeepLink() {
        DeepLink link = AppState.deepLink;
        if (link == null || link.kind == null || link.kind == PageKind.NONE) {
            return;
        }
        AppState.deepLink = null;
        try {
            long notzzId = Long.parseLong(link.pageId);
            switch (link.kind) {
                case SINGLE_PAGE:
                    NotzzFragment.openNotzzById(this, notzzId);
                    break;
                case COMMENT_PAGE:
                    NotzzFragment.openLastCommentReply(this, notzzId, link.inputRequested, ListType.DEEP_LINK, 0);
                    break;
                case REPLY_PAGE:
                    // The page shows the comment as it is stored: read it off the main thread.
                    long commentId = Long.parseLong(link.commentId);
                    EscapexApi.execute(() -> {
                        CommentBean comment = DDBManager.instance.queryCommentById2(notzzId, commentId);
                        runOnUiThread(() -> NotzzFragment.openReplyPage(this, comment, link.inputRequested, ListType.DEEP_LINK, 0, null, -1));
                    });
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            new StringBuilder("openDeepLink - bad id: ").append(link.pageId);
        }
    }

    private void bindHeader() {
        headerLayout = (HeaderLayout) findViewById(R.id.header_layout);
        headerLayout.heartIcon = (ImageView) findViewById(R.id.header_heart_icon);
        headerLayout.superFanIcon = (ImageView) findViewById(R.id.header_superfan_icon);
        HeaderLayout.titleView = (TextView) findViewById(R.id.header_title);
        HeaderLayout.subtitleView = (TextView) findViewById(R.id.header_subtitle);
        HeaderLayout.subtitleView.setText(R.string.artistName);
        headerLayout.setBtnHeartClickListener(this);
        headerLayout.setSuperFanOnClickListener(this);
        headerLayout.setEmojiOnClickListener(this);
        headerLayout.setBtnPlaylistSlidingOnClickListener(this);
        headerLayout.heartIcon.setOnClickListener(v -> onHeartClick());
        headerLayout.superFanIcon.setOnClickListener(v -> onSuperFanClick());
        findViewById(R.id.header_emoji_icon).setOnClickListener(v -> onEmojiClick());
        findViewById(R.id.header_playlist_icon).setOnClickListener(v -> onSlidingPlaylistClick());
        headerLayout.updateIconVisibility(true, null);
    }

    private void setupPlayPanel() {
        PlayPanelLayout panel = (PlayPanelLayout) findViewById(R.id.main_play_panel);
        PlayPanelLayout.playButton = (ImageButton) findViewById(R.id.panel_play_button);
        PlayPanelLayout.forwardButton = (ImageButton) findViewById(R.id.panel_forward_button);
        PlayPanelLayout.previousButton = (ImageButton) findViewById(R.id.panel_previous_button);
        PlayPanelLayout.playButton.setOnClickListener(v -> startService(
                new Intent(this, MusicService.class).setAction(IntentActions.INTENT_TOGGLE_PLAY_PAUSE)));
        PlayPanelLayout.forwardButton.setOnClickListener(new PlayPanelLayout$2(panel));
        PlayPanelLayout.previousButton.setOnClickListener(new PlayPanelLayout$3(panel));
        panel.setBtnPlaylistClickListener(this);
        findViewById(R.id.panel_playlist_button).setOnClickListener(v -> onPlaylistClick());
    }

    /** The player notification: its play button toggles playback, a tap opens this hub. */
    private void setupNotification() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        notificationViews = new RemoteViews(getPackageName(), R.layout.main_notification);
        notificationViews.setOnClickPendingIntent(R.id.notifyNormalPlay, PendingIntent.getService(this, 0,
                new Intent(this, MusicService.class).setAction(IntentActions.INTENT_TOGGLE_PLAY_PAUSE), flags));
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.gcm_icon)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), flags));
    }

    /** Shows the hearts balance and the super fan icon as they stand now; any thread may call it. */
    public final void updateHeader() {
        runOnUiThread(() -> {
            ((TextView) findViewById(R.id.hearts_counter)).setText(SysHttpClient.getHearts(preferences));
            if (headerLayout != null) {
                headerLayout.refresh();
            }
        });
    }

    /** The feed's buttons follow artist mode; each one checks the artist flag itself. */
    public final void setArtistMode(boolean isArtist) {
        if (pagerAdapter != null) {
            pagerAdapter.updateFeedFab(true);
            pagerAdapter.updateLiveFab(true);
            pagerAdapter.updateEngageFab(true);
        }
        updateHeader();
    }

    /** Opens the sliding playlist. */
    public final void showPlaylist() {
        if (slidingDrawLayout != null) {
            slidingDrawLayout.open();
        }
    }

    /** The artist's upload needs the storage permission; it opens once the permission is held. */
    public final void checkWriteExternalStorageContain() {
        if (Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, NotzzUploadActivity.class));
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_FOR_UPLOAD);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_FOR_UPLOAD && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, NotzzUploadActivity.class));
        }
    }

    @Override
    public void onHeartClick() {
        startActivity(new Intent(this, PurchaseActivityNew.class));
    }

    /** Subscribing needs a login first; the login screen then opens the subscribe screen. */
    @Override
    public void onSuperFanClick() {
        Intent intent;
        if (SysApplication.isLogin) {
            intent = new Intent(this, SubscribeActivity.class);
        } else {
            intent = new Intent(this, FanBoardLoginActivity.class);
            intent.putExtra("nextPage", "SubscribeActivity");
        }
        startActivity(intent);
    }

    @Override
    public void onEmojiClick() {
        startActivity(new Intent(this, ArticonActivity.class));
    }

    @Override
    public void onSlidingPlaylistClick() {
        slidingDrawLayout.toggle();
    }

    @Override
    public void onPlaylistClick() {
        slidingDrawLayout.toggle();
    }

    @Override
    public void onBackPressed() {
        if (sideMenu != null && sideMenu.drawerLayout.isDrawerOpen(Gravity.START)) {
            // a() is the stand-in's closeDrawers, the name DrawerMenu calls.
            sideMenu.drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (navigator == this) {
            navigator = null;
            if (sideMenu != null) {
                sideMenu.clear();
                sideMenu = null;
            }
        }
        super.onDestroy();
    }
}
