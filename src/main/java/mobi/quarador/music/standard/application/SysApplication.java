/*
 * Process-wide application object that starts the app and holds its shared state. onCreate loads
 * the bundled and cached configs synchronously and launches the region, config, ad-config and
 * account loads on bolts background threads. It sets up image loading and screen metrics, then
 * blocks for up to 10 seconds on the loads that have no local copy to fall back on, before wiring
 * the remaining singletons, analytics and request queues. Static maps collect counters between
 * reports, and prepareTrackData turns them and the playback timers into DeviceInfo values.
 * Subscription, artist and login state are cached from default SharedPreferences, and UI refreshes
 * are posted to the main looper.
 */
package mobi.quarador.music.standard.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.b.a.h;
import com.b.g;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.stack.HttpClientStack;
import com.duowan.mobile.netroid.stack.HttpStack;
import com.duowan.mobile.netroid.stack.HurlStack;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;
import com.escapex.sdk.dev.AppIdResolver;
import com.escapex.sdk.dev.DeviceInfo;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;

import quarador.android.a125rkelly.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.LinkSettings;
import mobi.quarador.music.aggregate.content.ShareActivityRecord;
import mobi.quarador.music.aggregate.playlist.LyricsManager;
import mobi.quarador.music.aggregate.provider.ProviderSettings;
import mobi.quarador.music.aggregate.settings.AggregateSettings;
import mobi.quarador.music.config.AdConfigManager;
import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.config.PlacementList;
import mobi.quarador.music.config.RemoteConfig;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.env.EnvManager;
import mobi.quarador.music.standard.env.RegionConfig;
import mobi.quarador.music.standard.analytics.EventQueue;
import mobi.quarador.music.standard.analytics.EventTracker;
import mobi.quarador.music.standard.analytics.TimeCounter;
import mobi.quarador.music.standard.mainView.ImageSharingFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.playback.PlayTime;
import mobi.quarador.music.standard.playback.PlaybackController;
import mobi.quarador.music.standard.playback.PlaybackMode;
import mobi.quarador.music.standard.playback.PlaylistTrack;
import mobi.quarador.music.standard.refresh.AutoRefresher;
import mobi.quarador.music.standard.service.ChatHeadService;
import mobi.quarador.music.standard.media.SoundCloudClientIds;
import mobi.quarador.music.standard.media.SpotifyManager;
import mobi.quarador.music.standard.util.AESDecrypt;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.AppForegroundMonitor;
import mobi.quarador.music.standard.util.AudioPlayer;
import mobi.quarador.music.standard.util.DeviceUtils;
import mobi.quarador.music.standard.util.EmptyErrorListener;
import mobi.quarador.music.standard.util.EmptyResponseListener;
import mobi.quarador.music.standard.util.FileUnpacker;
import mobi.quarador.music.standard.util.ShareRegistry;
import mobi.quarador.music.standard.util.SubscriptionManager;
import mobi.quarador.music.standard.util.SyncHost;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.UserPrefs;
import mobi.quarador.music.standard.util.ads.facebook.FbAdErrorListener;
import mobi.quarador.music.standard.util.ads.facebook.FbAdLogger;
import mobi.quarador.music.standard.util.ads.facebook.FbAdResponseListener;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.analytics.PropertyHelper;
import mobi.quarador.music.standard.util.deeplink.DeepLink;
import mobi.quarador.music.standard.video.VideoPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SysApplication extends MultiDexApplication implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = SysApplication.class.getSimpleName();

    /**
     * Last dot-separated segment of the package name, set in onCreate. isEscapexDeepLink and
     * isSpecialAppId read it.
     */
    public static String shortPackageName;

    /**
     * Loaded from the isLogin preference in onCreate and changed by updateLoginState. isArtist and
     * ArtistRunnable both require it.
     */
    public static boolean isLogin = false;
    /**
     * These switches and the account fields are loaded from the default preferences near the end
     * of onCreate.
     */
    public static boolean switchAllNotification;
    public static boolean switchPlayOnStart;
    public static boolean switchVideoPlayOnStart;
    public static long userId;
    public static String account;

    /**
     * setHearts looks for the hearts counter in this activity. When it is null, the view update is
     * skipped.
     */
    public Activity currentActivity = null;
    /**
     * Set to true as the very last step of onCreate.
     */
    public boolean initDone = false;
    public boolean appBeginLogged;
    public boolean adsEnabled = false;
    public boolean tabsVisible = false;
    public boolean loaded;
    public boolean active;

    /**
     * Synchronized map of tracking counters. getTrackingString reports it in sorted key order, and
     * clearCounters empties it.
     */
    public static Map<String, Integer> trackingCounts = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * prepareTrackData reports these counter maps in DeviceInfo slots 4, 5 and 6. eventCounts
     * holds Object values because putEventValue may store any type, and it is reported as the AI
     * JSON.
     */
    private static Map<String, Integer> s25Counts = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static Map<String, Integer> s26Counts = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static Map<String, Integer> s27Counts = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static Map<String, Object> eventCounts = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Set in onCreate before the SDKs start. getAppId uses it to choose its resolver path.
     */
    public static boolean sdkInitialized;

    /**
     * Assigned at the start of onCreate, so getInstance returns null before that point.
     */
    private static SysApplication instance;

    public static SysApplication getInstance() {
        return instance;
    }

    /**
     * Held statically. onCreate builds it and initialises ImageLoader only while it is still null.
     */
    private static  ImageLoaderConfiguration imageLoaderConfig;

    public h amplitudeClient;
    public g analyticsConfig;
    public final EventTracker tracker = new EventTracker();

    public static String appKey;

    /**
     * Created in onCreate from the asset named by the font_type string.
     */
    public static Typeface typeface = null;
    public static Map<String, String> stringCache = Collections.synchronizedMap(new HashMap<String, String>());

    public int screenWidth;
    public int screenHeight;
    /** Height of a portrait or square picture in the feeds: as tall as the screen is wide. */
    public int portraitVideoHeight;

    public boolean isForeground = false;

    /**
     * wasMusicPlaying and wasVideoPlaying are cleared each time onForegroundChanged reports the
     * foreground.
     */
    public boolean wasMusicPlaying = false;
    public boolean wasVideoPlaying = false;
    public boolean wasSpecialPlaying = false;
    public boolean wasNotzzPlaying = false;
    /** The app's music is playing; the play panel's button and the Notzz pages read it. */
    public boolean musicPlaying;
    /** A Notzz page paused the music for its own audio, so it resumes the music when that ends. */
    public boolean pausedForNotzz;
    public boolean pendingYoutubeTask;
    public long playStartTime;
    public long playStopTime;
    public long playTimeTotal;
    public boolean playerActive;
    public boolean starting;
    public boolean stopRequested;
    public boolean resumeRequested;
    public boolean skipNotification;
    /** The SoundCloud song that plays now. */
    public String currentUrl;

    /**
     * Created in onCreate. onForegroundChanged, logTimers and prepareTrackData drive its modes and
     * timers.
     */
    public PlaybackController playbackController;

    /**
     * checkInternetAvailable clears networkChecked and, on its foreground path, sets
     * networkAvailable. onCreate resets networkAvailable to false.
     */
    boolean networkChecked;
    public boolean networkAvailable;
    public boolean realNetwork;
    public boolean syncDisabled;
    public boolean heartsSyncEnabled = true;

    /**
     * Decoded once in onCreate, downsampled for the screen. Every setBackground call wraps this
     * same bitmap.
     */
    private Bitmap coverBitmap;

    /**
     * Only loads with no local fallback are added here, so the startup wait covers just those
     * loads.
     */
    private ArrayList<Task<String>> parallelTasks = new ArrayList<Task<String>>();
    /**
     * Built only for signed-in Google users whose gender or age range is unknown. onConnected
     * reads the profile through it.
     */
    private GoogleApiClient googleApiClient;

    private Map<String, Object> countMap;

    public Map<String, Drawable> drawableCache;
    /**
     * Emptied by clearPlayedTracks.
     */
    public Map<String, Boolean> pageFlags;

    /**
     * -1 means the status has not been read yet. isSubscribed loads it from preferences on first
     * use, and a value of 1 means subscribed.
     */
    private int subscriptionStatus = -1;

    /**
     * Stays null until isArtist reads the isArtist preference or setArtist assigns it.
     */
    public Boolean artist;
    /** null until read from preferences. */
    public Boolean showActionDot;
    public boolean loginRequested;
    public Boolean isTestMode = null;
    public DeepLink deepLink;
    public AutoRefresher autoRefresher;
    public List<Label> labels;

    /**
     * addActivity appends activities in the order they register.
     */
    public List<Activity> activities = new LinkedList<>();

    public long lastUpdateTime;
    public long lastActionId;
    public static String entrySource;

    /**
     * startTime and lastTimeMs are the reference points for logInitTime. backgroundTotal and
     * foregroundTotal grow with each logTimers report.
     */
    public long startTime;
    public long backgroundTotal;
    public long foregroundTotal;
    private long lastTimeMs;

    // only for init time log
    public final void logInitTime(String tag, String msg) {
        // A zero startTime marks the first call, which only starts the clock. Later calls take the
        // time since start and the time since the previous call. For example, start at 1000 ms,
        // previous call at 1200 and now 1500 give 500 and 300.
        if(startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        } else {
            long currentTimeMs = SystemClock.elapsedRealtime();
            long elapsedTimeMs = currentTimeMs - startTime;
            long elapsedTimeFromLastMs = currentTimeMs - lastTimeMs;
            @SuppressWarnings("unused")
            String timeLog = String.format(Locale.US, "%5d[%4d] ==> %s: %s", elapsedTimeMs, elapsedTimeFromLastMs, tag, msg);
            // Moves the reference point so the next call measures its gap from here.
            lastTimeMs = currentTimeMs;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so that classes in the secondary dex
        // files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the tasks and helpers started below call getInstance.
        instance = this;

        // -------------------------------------------------------------------------------- //
                            // I. Normal init process
        // -------------------------------------------------------------------------------- //

        // Init logging time...
        startTime = SystemClock.elapsedRealtime();
        // Setting both clocks here puts startTime above zero, so the next logInitTime call takes
        // its elapsed branch and measures from this moment.
        lastTimeMs = startTime;
        logInitTime(TAG, "initTimeLog() ==> " + TAG + ": onCreate()");

        // I-0. Env
        EnvManager.initEnv(this);

        // I-1. ConfigManager
        if (ConfigManager.instance == null) {
            ConfigManager.instance = new ConfigManager();
        }
        ConfigManager configManager = ConfigManager.instance;
        instance.logInitTime("ConfigManager", "initContext()");
        // ConfigLoadTask and the upgrade step below read resources through this context.
        configManager.context = getApplicationContext();
        configManager.gson = new Gson();
        // The bundled config is parsed first, then any cached download is merged with it through
        // mergeConfig. An empty string at either step leaves ConfigManager.config as it was.
        String bundledConfig = configManager.loadBundledConfig();
        if (!TextUtils.isEmpty(bundledConfig)) {
            ConfigManager.config = configManager.gson.fromJson(bundledConfig, RemoteConfig.class);
        }
        String cachedConfig = configManager.loadCachedConfig();
        if (!TextUtils.isEmpty(cachedConfig)) {
            ConfigManager.config = configManager.mergeConfig(cachedConfig, ConfigManager.config);
        }

        // I-2. AdConfigManager
        if (AdConfigManager.instance == null) {
            AdConfigManager.instance = new AdConfigManager();
        }
        AdConfigManager adConfigManager = AdConfigManager.instance;
        instance.logInitTime("ConfigAdManager", "initContext()");
        adConfigManager.context = getApplicationContext();
        adConfigManager.gson = new Gson();
        // Same layering as the general config: bundled placements first, then the cached ad config
        // merged with them.
        String bundledAdConfig = adConfigManager.loadBundledConfig();
        if (!TextUtils.isEmpty(bundledAdConfig)) {
            AdConfigManager.config = adConfigManager.gson.fromJson(bundledAdConfig, PlacementList.class);
        }
        String cachedAdConfig = adConfigManager.loadCachedConfig();
        if (!TextUtils.isEmpty(cachedAdConfig)) {
            AdConfigManager.config = adConfigManager.mergeConfig(cachedAdConfig, AdConfigManager.config);
        }

        // I-3. AccountManagerHelper
        if (AccountManagerHelper.instance == null) {
            AccountManagerHelper.instance = new AccountManagerHelper();
        }
        // getUserAccountAsync and the account reads later in onCreate go through this helper.
        AccountManagerHelper.instance.context = getApplicationContext();

        //---------Reset cached config timestamps after an app upgrade
        SharedPreferences shp_ = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edt = shp_.edit();
        boolean versionUpdated = false;
        // Compared with the code stored under pref.VERSION_CODE. A first install (stored value 0)
        // or a larger code marks this launch, and storing the new code makes the reset below run
        // once for each new code.
        int versionCode = 191810001;

        int oldVersionCode = shp_.getInt("pref.VERSION_CODE", 0);
        if (versionCode > oldVersionCode) {
            edt.putInt("pref.VERSION_CODE", versionCode);
            edt.apply();
            versionUpdated = true;
        }
        if (versionUpdated) {
            ConfigManager manager = ConfigManager.instance;
            // The general URL fills %%env%% the way ConfigLoadTask does. The per-app URL fills
            // devenv with the env prefix and [app_name] with the last package segment, so
            // x.y.a042abc gives a042abc.
            SharedPreferences.Editor configEditor = PreferenceManager.getDefaultSharedPreferences(manager.context).edit();
            String configEnv = EnvManager.getEnvPrefix();
            String generalConfigUrl = manager.context.getString(R.string.general_config_s3_download_url)
                    .replace("%%env%%", configEnv);
            String perAppConfigTemplate = manager.context.getString(R.string.per_app_config_s3_download_url);
            String configPackageName = manager.context.getPackageName();
            // With no dot in the name, lastIndexOf gives -1 and the whole name is used.
            String configAppName = configPackageName.substring(configPackageName.lastIndexOf(".") + 1, configPackageName.length());
            String perAppConfigUrl = perAppConfigTemplate.replace("devenv", configEnv).replace("[app_name]", configAppName);
            configEditor.putString("http_last_modified_" + generalConfigUrl, "");
            configEditor.putString("http_last_modified_" + perAppConfigUrl, "");
            // commit writes synchronously, so the emptied values are stored before the config
            // loads below start.
            configEditor.commit();

            AdConfigManager adManager = AdConfigManager.instance;
            SharedPreferences.Editor adConfigEditor = PreferenceManager.getDefaultSharedPreferences(adManager.context).edit();
            String adEnv = EnvManager.getEnvPrefix();
            String generalAdConfigUrl = adManager.context.getString(R.string.general_ad_config_s3_download_url)
                    .replace("devenv", adEnv);
            String perAppAdConfigTemplate = adManager.context.getString(R.string.per_app_ad_config_s3_download_url);
            String adPackageName = adManager.context.getPackageName();
            String adAppName = adPackageName.substring(adPackageName.lastIndexOf(".") + 1, adPackageName.length());
            String perAppAdConfigUrl = perAppAdConfigTemplate.replace("devenv", adEnv).replace("[app_name]", adAppName);
            // The ad entries use their own http_last_modified_ad_ prefix, and the general ad URL
            // fills devenv rather than %%env%%.
            adConfigEditor.putString("http_last_modified_ad_" + generalAdConfigUrl, "");
            adConfigEditor.putString("http_last_modified_ad_" + perAppAdConfigUrl, "");
            adConfigEditor.commit();
        }

        // Set up before the profile fetch below, whose subscription status may re-send a stored
        // subscription purchase through it.
        if (SubscriptionManager.instance == null) {
            SubscriptionManager.instance = new SubscriptionManager();
        }
        SubscriptionManager.instance.context = getApplicationContext();
        // ConfigManager.config must already be set from the bundled or cached copy above, or this
        // line throws NullPointerException.
        SubscriptionManager.instance.productId = ConfigManager.config.subscription.subsSku;
        // The handler runs its work on the main looper, whichever thread posts to it.
        SubscriptionManager.instance.handler = new Handler(Looper.getMainLooper());

        // -------------------------------------------------------------------------------- //
                                // II. Parallel init process
        // -------------------------------------------------------------------------------- //

        if (isNetworkAvailable()) {
            logInitTime(TAG, "addParallelTasks");

            // UserAccount (not awaited)
            getUserAccountAsync();

            // Region
            if (RegionConfig.getSavedRegionCheck(this).isEmpty()) {
                // A load joins parallelTasks only when nothing local can stand in for it: no saved
                // region, or no config file. Otherwise it still runs and refreshes in the
                // background, but startup does not wait for it.
                parallelTasks.add(checkRegionAsync());
            } else {
                checkRegionAsync();
            }

            // ConfigManager
            if (!ConfigManager.instance.isConfigFileExist()) {
                parallelTasks.add(loadConfigManagerAsync());
            } else {
                loadConfigManagerAsync();
            }

            // ConfigAdManager
            if (!AdConfigManager.instance.isConfigFileExist()) {
                parallelTasks.add(loadConfigAdManagerAsync());
            } else {
                loadConfigAdManagerAsync();
            }
        }

        // Set before the first getAppId call below, which uses it to choose between the resolver's
        // normal and fallback paths.
        sdkInitialized = true;
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        String packageName = getPackageName();
        // For example, x.y.a042abc gives a042abc.
        shortPackageName = packageName.substring(packageName.lastIndexOf(".") + 1);

        pageFlags = new HashMap<>();
        countMap = new HashMap<>();
        countMap.put("count", 1);

        playbackController = new PlaybackController();

        networkAvailable = false;

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_type));

        /*---                                   ImageLoader Init Start                             ---*/
        Context applicationContext = getApplicationContext();
        if (imageLoaderConfig == null) {
            // Three loader threads, LIFO order so the newest requests load first, and MD5-hashed
            // names for disk cache files.
            imageLoaderConfig = new ImageLoaderConfiguration.Builder(applicationContext).threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(52428800).tasksProcessingOrder(QueueProcessingType.LIFO).build();
            ImageLoader.getInstance().init(imageLoaderConfig);
        }

        /*---                                  ImageLoader Init Finished                           ---*/

        // Load cover bitmap

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        portraitVideoHeight = screenWidth;

        // Decoded at this point because the screen size is now known.
        coverBitmap = loadCoverBitmap(this, screenWidth, screenHeight);

        // -------------------------------------------------------------------------------- //
                                // III. Checking parallel tasks
        // -------------------------------------------------------------------------------- //

        if (isNetworkAvailable()) {
            try {
                logInitTime(TAG, "whenAllParallelTasks - Task.whenAll - begin");
                // Waits at most 10 seconds on the main thread. The boolean result is not checked,
                // so startup goes on whether the loads finished, failed or timed out. An empty
                // list completes at once.
                Task.whenAll(parallelTasks).waitForCompletion(10, TimeUnit.SECONDS);
                logInitTime(TAG, "whenAllParallelTasks - Task.whenAll - end");
            } catch (InterruptedException e) {
                logInitTime(TAG, "whenAllParallelTasks - InterruptedException - ex: " + e);
            }
        }


        // IV. providerSettings
        AggregateManager.getInstance().init(this);
        // Each helper singleton is created if absent and given the application context, which
        // lives as long as the process.
        if (ProviderSettings.instance == null) {
            ProviderSettings.instance = new ProviderSettings();
        }
        ProviderSettings.instance.context = getApplicationContext();
        LyricsManager.getInstance().context = getApplicationContext();
        if (AggregateSettings.instance == null) {
            AggregateSettings.instance = new AggregateSettings();
        }
        AggregateSettings.instance.context = getApplicationContext();
        LinkSettings.getInstance().context = getApplicationContext();

        if (SyncHost.instance == null) {
            SyncHost.instance = new SyncHost();
        }
        SyncHost.instance.context = getApplicationContext();
        if (AppForegroundMonitor.instance == null) {
            AppForegroundMonitor.instance = new AppForegroundMonitor();
        }
        AppForegroundMonitor.instance.context = getApplicationContext();
        AESDecrypt.getInstance().context = getApplicationContext();
        if (SoundCloudClientIds.instance == null) {
            SoundCloudClientIds.instance = new SoundCloudClientIds();
        }
        SoundCloudClientIds.instance.context = getApplicationContext();

        if (DDBManager.instance == null) {
            DDBManager.instance = new DDBManager();
        }
        DDBManager.instance.context = getApplicationContext();
        DDBManager.instance.initClient();
        AudioPlayer.getInstance().init(this);
        if (FbAdLogger.instance == null) {
            FbAdLogger.instance = new FbAdLogger();
        }
        FbAdLogger.instance.context = getApplicationContext();
        if (EventQueue.instance == null) {
            EventQueue.instance = new EventQueue();
        }
        EventQueue.instance.init(this);
        // The queue's size and its upload period (seconds) come from the config's heart section.
        EventQueue.instance.maxSize = EventQueue.instance.flushSize = EventQueue.instance.batchSize = ConfigManager.config.heart.eventQueueSize;
        // The period is in milliseconds, so an eventQueueFreq of 60 gives 60000. The 1000L makes
        // the product a long.
        new TimeCounter(ConfigManager.config.heart.eventQueueFreq * 1000L).start();
        VideoPlayerManager.getInstance().init(this);

        AnalyticsTracker.init();

        SpotifyManager.getInstance();


        //-------------------------------------------------------------------------//

        appComponent = AppComponent.create(firstLaunch, getApplicationContext());

        ShareRegistry.getInstance(this);

        //-------------------------------------------------------------------------//

        analyticsConfig = g.a();

        // app info
        String appId;
        // Short names longer than 4 characters serve as the id. For example, a042abc (7
        // characters) is used as is, while a799 (4 characters) falls back to the app_name string.
        if (shortPackageName.length() > 4) {
            appId = shortPackageName;
        } else {
            appId = this.getString(R.string.app_name);
        }
        // appComponent is created just above, so its preferences are available from this point on.
        SharedPreferences prefs = appComponent.preferences;
        // Any nonzero playOnStartDefault in the config turns play on start on by default.
        boolean playOnStartDefault = ConfigManager.config.misc.playOnStartDefault != 0;


        analyticsConfig.a = appId;
        analyticsConfig.d = this.getAppId();
        analyticsConfig.f = this.isSubscribed();
        analyticsConfig.j = DeviceUtils.isTablet();
        analyticsConfig.k = SpotifyManager.isSpotifyInstalled();
        PropertyHelper.prepare();
        analyticsConfig.l = PropertyHelper.getValue(this);
        analyticsConfig.m = prefs.getBoolean("switch_video_play_on_start", true);
        analyticsConfig.n = prefs.getBoolean("switch_music_play_on_start_2", playOnStartDefault);
        analyticsConfig.o = prefs.getBoolean("switch_all_notification", true);

        // user info
        isLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isLogin", false);
        analyticsConfig.h = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("admin", false);
        analyticsConfig.i = isLogin;

        if (isLogin) {
            analyticsConfig.a(UserPrefs.getGender(this.getApplicationContext()));
            analyticsConfig.b(UserPrefs.getAgeRange(this.getApplicationContext()));
            analyticsConfig.g = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("authSrc", "UNKNOWN");
            analyticsConfig.e = AccountManagerHelper.instance.getUserAccount();

            // With no stored auth source, a current Facebook access token means Facebook,
            // otherwise Google. The guess is saved so later launches skip this step.
            if (analyticsConfig.g.equalsIgnoreCase("UNKNOWN")) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();

                if (accessToken != null) {
                    analyticsConfig.g = "Facebook";
                    UserPrefs.setAuthSrc(this.getApplicationContext(), "Facebook");
                } else {
                    analyticsConfig.g = "Google";
                    UserPrefs.setAuthSrc(this.getApplicationContext(), "Google");
                }
            }

            if (analyticsConfig.g.equalsIgnoreCase("Facebook")) {
                // The profile is fetched only while gender or age range is still UNKNOWN.
                // UserProfileCallback stores the reply.
                if (UserPrefs.getGender(this.getApplicationContext()).equalsIgnoreCase("UNKNOWN") ||
                        UserPrefs.getAgeRange(this.getApplicationContext()).equalsIgnoreCase("UNKNOWN")) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new UserProfileCallback(this));
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "gender,age_range");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            } else if (analyticsConfig.g.equalsIgnoreCase("Google")) {
                // For Google sign-ins the same gap is filled by connecting a client with the Plus
                // profile scope. onConnected then reads the profile.
                if (UserPrefs.getGender(this.getApplicationContext()).equalsIgnoreCase("UNKNOWN") ||
                        UserPrefs.getAgeRange(this.getApplicationContext()).equalsIgnoreCase("UNKNOWN")) {
                    googleApiClient = new GoogleApiClient.Builder(this)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(Plus.API)
                            .addScope(Plus.SCOPE_PLUS_PROFILE)
                            .build();
                    googleApiClient.connect();
                }
            }
        }

        // amplitude init
        String amplitudeApiKey;
        String envCode = EnvManager.getEnvCode();
        // Env codes P and IA take the production analytics key. Any other code takes the test key.
        switch (envCode) {
            case "P":
            case "IA":
                amplitudeApiKey = getString(R.string.amplitude_api_key_prod);
                break;
            default:
                amplitudeApiKey = getString(R.string.amplitude_api_key_test);
                break;
        }
        com.b.a_2 config = com.b.a_2.a();
        config.a = amplitudeApiKey;
        config.b = instance.getAppId();

        amplitudeClient = h.a(this, config);

        amplitudeClient.a();

        // Init data
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The login flag is read again here, together with the play and notification switches.
        isLogin = preferences.getBoolean("isLogin", false);
        switchAllNotification = preferences.getBoolean("switch_all_notification", true);
        // Uses the same config default as playOnStartDefault above.
        switchPlayOnStart = preferences.getBoolean("switch_music_play_on_start_2", ConfigManager.config.misc.playOnStartDefault != 0);
        switchVideoPlayOnStart = preferences.getBoolean("switch_video_play_on_start", true);
        // Set to 0 when no user id is stored. isSelfUser only matches ids above 0.
        userId = preferences.getLong("userId", 0);
        account = AccountManagerHelper.instance.getUserAccount();

        // initialize
        AppForegroundMonitor monitor = AppForegroundMonitor.instance;
        instance.logInitTime("AppStatus", "initData");
        // This app's application context is this object, so the cast holds.
        monitor.app = (SysApplication) monitor.context.getApplicationContext();
        monitor.manager = monitor.app.playbackController;
        monitor.lastForeground = true;
        monitor.visibleCount = 0;

        SyncHost syncHost = SyncHost.instance;
        instance.logInitTime("BannerLogger", "initData");
        // sendBannerLog and sendFbAdLog add their requests to these queues, so they need onCreate
        // to have reached this point.
        syncHost.requestQueue = Volley.newRequestQueue(syncHost.context);

        FbAdLogger fbAdLogger = FbAdLogger.instance;
        instance.logInitTime("FBAdLogger", "initData");
        fbAdLogger.requestQueue = Volley.newRequestQueue(fbAdLogger.context);

        // Set last, once every init step above has run.
        initDone = true;
        logInitTime(TAG, "onCreate() - end ------------------------------");
    }

    // loadConfigManagerAsync
    private Task<String> loadConfigManagerAsync() {
        logInitTime(TAG, "configManagerAsync");

        // Each async helper follows the same pattern. A TaskCompletionSource is handed to a
        // Callable that runs on the bolts background executor, and the source's task is returned.
        // The task completes only when the Callable's callback sets a result or an error, not when
        // the Callable returns.
        TaskCompletionSource<String> completion = new TaskCompletionSource<>();
        Task.callInBackground(new ConfigLoadTask(this, completion));

        return completion.getTask();
    }

    // loadConfigAdManagerAsync
    private Task<String> loadConfigAdManagerAsync() {
        logInitTime(TAG, "configAdManagerAsync");

        TaskCompletionSource<String> completion = new TaskCompletionSource<>();
        Task.callInBackground(new AdConfigLoadTask(this, completion));

        return completion.getTask();
    }

    // checkRegionAsync
    private Task<String> checkRegionAsync() {
        logInitTime(TAG, "regionCheckAsync");

        TaskCompletionSource<String> completion = new TaskCompletionSource<>();
        Task.callInBackground(new RegionCheckTask(this, completion));

        return completion.getTask();
    }

    // getUserAccountAsync
    private Task<String> getUserAccountAsync() {
        // onCreate discards this task, so the account load is never awaited.
        logInitTime(TAG, "getUserAccountAsync");

        TaskCompletionSource<String> completion = new TaskCompletionSource<>();
        Task.callInBackground(new UserAccountLoadTask(this, completion));

        return completion.getTask();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    /**
     * Set by startChatHeadService so that the service is started at most once per process.
     */
    public boolean chatHeadStarted = false;

    public final void startChatHeadService() {
        // The service starts only while FileUnpacker reports that it is enabled.
        if (FileUnpacker.isEnabled()) {
            if (!this.chatHeadStarted) {
                // Set before startService so that a repeated call cannot start the service again.
                this.chatHeadStarted = true;
                Intent launchServiceIntent = new Intent(this, ChatHeadService.class);
                launchServiceIntent.addCategory(getPackageName());
                startService(launchServiceIntent);
            }
        }
    }

    public static Map<String, Object> getEventCounts() {
        return eventCounts;
    }

    public static void countEvent(String key) {
        // Incrementing casts the stored value to int, so it works only while the key holds an
        // Integer; putEventValue may store any type. For example, the first call for a key stores
        // 1 and the second stores 2.
        if (eventCounts.containsKey(key)) {
            eventCounts.put(key, (int) eventCounts.get(key) + 1);
        } else {
            eventCounts.put(key, 1);
        }
    }

    public static void putEventValue(String key, Object object) {
        // Overwrites any count held for the key.
        eventCounts.put(key, object);
    }

    public static Map<String, Integer> getS25Counts() {
        // Returns the live synchronized map, not a copy.
        return s25Counts;
    }

    public static Map<String, Integer> getS26Counts() {
        return s26Counts;
    }

    public static Map<String, Integer> getS27Counts() {
        return s27Counts;
    }

    public static void countS25(String key) {
        // A missing key starts at 1, and each later call adds one.
        if (s25Counts.containsKey(key)) {
            s25Counts.put(key, s25Counts.get(key) + 1);
        } else {
            s25Counts.put(key, 1);
        }
    }

    public static void countTracking(String key) {
        if (trackingCounts.containsKey(key)) {
            trackingCounts.put(key, trackingCounts.get(key) + 1);
        } else {
            trackingCounts.put(key, 1);
        }
    }

    public static void putTrackingValue(String key, int value) {
        // Replaces any count kept for the key.
        trackingCounts.put(key, value);
    }

    public static void setEntrySource(String source) {
        entrySource = source;
    }

    /**
     * Switches playback with the app's visibility. The current playback mode is started on
     * entering the foreground and stopped on leaving it. On entering the foreground, the current
     * share record is also reported through trackAFSong. prepareTrackData calls this again with
     * the unchanged state after resetting the controller.
     */
    public final void onForegroundChanged(boolean foreground) {
        // On every transition, artist mode is switched off on the main screen unless the user is a
        // signed-in artist.
        if (!isArtist()) {
            MainActivity mainActivity = MainActivity.getInstance();
            if (mainActivity != null) {
                mainActivity.setArtistMode(false);
            }
        }
        isForeground = foreground;

        // Coming to the foreground clears the paused-playback flags and stops any Notzz list
        // playback that is running.
        if (foreground) {
            wasMusicPlaying = false;
            wasVideoPlaying = false;

            if (NotzzFragment.listAdapter != null) {
                if (NotzzFragment.listAdapter.mediaPlayer != null) {
                    if (NotzzFragment.listAdapter.mediaPlayer.isPlaying()) {
                        NotzzFragment.listAdapter.stopPlayback();
                    }
                }
            }
        }

        PlaybackController pc = playbackController;
        // NONE is replaced by the last remembered mode, so the mode switch below resumes or pauses
        // whatever played last.
        if (pc.playMode == PlaybackMode.NONE) {
            pc.playMode = pc.lastPlayMode;
        }

        // Each mode starts its playback when the app comes to the foreground and stops it when the
        // app leaves.
        if (pc.playMode == PlaybackMode.MY_MUSIC) {
            if (foreground) {
                pc.startMyMusic();
            } else {
                pc.stopMyMusic();
            }
        } else if (pc.playMode == PlaybackMode.ALBUM_SONG) {
            if (foreground) {
                // Resumes the last track of the current album list. An empty list starts nothing,
                // but the mode and the tracking flag are still set.
                List<PlaylistTrack> list = pc.albumSongs.get(pc.albumIndex);
                int index = list.size() - 1;

                if (index >= 0) {
                    PlaylistTrack track = list.get(index);
                    track.start(pc.listener);
                }
                pc.playMode = PlaybackMode.ALBUM_SONG;
                pc.localTracking = true;
            } else {
                pc.stopAlbumSong();
            }
        } else if (pc.playMode == PlaybackMode.SC_STREAM) {
            if (foreground) {
                pc.startScStream();
            } else {
                pc.stopScStream();
            }
        } else if (pc.playMode == PlaybackMode.TYPE_FROM_REWARD) {
            if (foreground) {
                pc.startReward();
            } else {
                pc.stopReward();
            }
        } else if (pc.playMode == PlaybackMode.LIST_RADIO) {
            if (foreground) {
                pc.startRadio();
            } else {
                pc.stopRadio();
            }
        } else if (pc.playMode == PlaybackMode.SPOTIFY) {
            if (foreground) {
                pc.startSpotify();
            } else {
                pc.stopSpotify();
            }
        } else if (pc.playMode == PlaybackMode.SPOTIFY_PREVIEW) {
            if (foreground) {
                // The preview resumes by restarting its timer with the controller's listener.
                pc.spotifyTimer.start(pc.listener);
                pc.playMode = PlaybackMode.SPOTIFY_PREVIEW;
                pc.previewTracking = true;
            } else {
                pc.stopSpotifyPreview();
            }
        }

        if (foreground) {
            // Only a real mode is remembered, so a later NONE can fall back to it.
            if (pc.playMode != PlaybackMode.NONE) {
                pc.lastPlayMode = pc.playMode;
            }
        }

        if (foreground) {
            // Reported as fg unless the screen is off.
            boolean started = !AppForegroundMonitor.instance.isScreenOff();
            String state = started ? "fg" : "bg";

            ShareActivityRecord activityRecord = LyricsManager.peekInstance().getCurrentRecord();
            if (activityRecord != null) {
                String listenState = "listen_" + state;
                String song = activityRecord.songName;
                String source;
                // Maps the record's action type to a source label. For TYPE_MY_MUSIC and
                // TYPE_SOUNDCLOUD_LINK the song name is blanked, and unlisted types report
                // NoDefine.
                switch (activityRecord.actionType) {
                    case TYPE_MY_MUSIC:
                        source = "MyMusic";
                        song = "";
                        break;
                    case TYPE_MYMUSIC_TO_ALBUM:
                        source = "MyMusic";
                        break;
                    case TYPE_FROM_REWARD:
                        source = "MyMusic";
                        break;
                    case TYPE_SOUNDCLOUD_LINK:
                        source = "SoundCloud";
                        song = "";
                        break;
                    case TYPE_IN_STREAM:
                        source = "Amazon";
                        break;
                    case TYPE_ID:
                        source = "Embedded";
                        break;
                    default:
                        source = "NoDefine";
                        break;
                }
                trackAFSong(listenState, source, song);
            }
        }
    }

    /**
     * Passed to AppComponent.create in onCreate.
     */
    private boolean firstLaunch = true;
    /**
     * Created in onCreate. buildAiJson and getTrackingString read its preferences.
     */
    public AppComponent appComponent;

    public final void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Decodes the cover_bg resource in two passes. The first pass reads only the picture's size.
     * The second decodes the picture with a sample size chosen from that size and the screen size.
     */
    private static Bitmap loadCoverBitmap(Context context, int width, int height) {
        final float destWidth = width;
        final float destHeight = height;

        InputStream inputStream = context.getResources().openRawResource(R.drawable.cover_bg);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "getBitmapFromLocal - IOException: " + e);
        }

        // The bounds pass consumed the first stream, so the resource is opened again.
        inputStream = context.getResources().openRawResource(R.drawable.cover_bg);

        int sampleSize = 1;
        final float srcWidth = options.outWidth;
        final float srcHeight = options.outHeight;
        // A picture that fits the screen is decoded at full size. Otherwise the ratio of the
        // shorter source side to the matching screen side is used: 1080x1920 on a 540x960 screen
        // gives round(1080/540) = 2.
        if (srcHeight > destHeight || srcWidth > destWidth) {
            if (srcWidth > srcHeight) {
                sampleSize = Math.round(srcHeight / destHeight);
            } else {
                sampleSize = Math.round(srcWidth / destWidth);
            }
            // A ratio that rounds to 1 is raised to 4. For example, a 600x1000 picture on a
            // 540x960 screen gets 4, not 1.
            if (sampleSize == 1) {
                sampleSize = 4;
            }
        }

        BitmapFactory.Options cacheOptions = new BitmapFactory.Options();
        cacheOptions.inSampleSize = sampleSize;
        // BitmapFactory returns null when the stream cannot be decoded, and coverBitmap then holds
        // null.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, cacheOptions);
        try {
            inputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "getBitmapFromLocal - IOException: " + e);
        }
        return bitmap;
    }

    /**
     * Foreground callers get networkAvailable set at once from whether an active network exists.
     * Background callers start a NetworkCheckTask only when one exists, and networkAvailable is
     * left untouched here.
     */
    public final void checkInternetAvailable(boolean background, Context activity) {
        SysApplication.getInstance().logInitTime(TAG, "checkInternetAvailable - begin");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkChecked = false;
        if (!background) {
            networkAvailable = cm.getActiveNetworkInfo() != null;
        } else {
            if (cm.getActiveNetworkInfo() != null) {
                new NetworkCheckTask(this).execute(activity);
            }
        }
        SysApplication.getInstance().logInitTime(TAG, "checkInternetAvailable - end");
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network. No request is made.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        Person profile = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        // The current person is null when the profile is not available, and then nothing is
        // recorded.
        if (profile != null) {
            com.b.h.a(getApplicationContext(), profile.getGender());
            com.b.h.a(getApplicationContext(), profile.getAgeRange());
            amplitudeClient.a();
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
    }

    public static void clearCounters() {
        // Clears only trackingCounts. The other counter maps are cleared through
        // clearCountsByType.
        trackingCounts.clear();
    }

    public static void clearCountsByType(String type) {
        // The type is matched case-insensitively, and any other type clears nothing.
        if(type.equalsIgnoreCase("S25")){
            s25Counts.clear();
        }else if(type.equalsIgnoreCase("S26")){
            s26Counts.clear();
        }else if(type.equalsIgnoreCase("S27")){
            s27Counts.clear();
        }else if(type.equalsIgnoreCase("AI")){
            eventCounts.clear();
        }
    }

    public static void resetAllCounters() {
        clearCounters();
        // DeviceInfo slots 0 to 9 are emptied along with every counter map.
        for (int i = 0; i < 10; i++) {
            DeviceInfo.setValue(i, null);
        }
        clearCountsByType("S25");
        clearCountsByType("S26");
        clearCountsByType("S27");
        clearCountsByType("AI");
    }

    //---------------------------------------------------------------------------------------------

    public final void logTimers() {
        // Builds the comma-separated timing report that is stored in DeviceInfo slot 3. Each entry
        // is a key, an equals sign, a three-digit count and a duration; an app foreground count of
        // 2 gives AF00=002 followed by the foreground duration. Durations are also logged to
        // AnalyticsTracker. Apart from the app totals, they are added to foregroundTotal and
        // backgroundTotal.
        PlaybackController pc = playbackController;

        StringBuilder timerString = new StringBuilder();

        PlayTime timer = pc.appTimer.collect();
        // Negative app durations are reported as 0.
        timer.foreground = timer.foreground > 0 ? timer.foreground : 0;
        timer.background = timer.background > 0 ? timer.background : 0;
        // The two app entries are always written, so the report is never empty when the trailing
        // comma is stripped at the end.
        timerString.append("AF00=")
                .append(String.format(Locale.US, "%03d", pc.foregroundCount))
                .append(timer.foreground)
                .append(",");
        AnalyticsTracker.logEvent("IN_APP_FOREGROUND", String.valueOf(timer.foreground));
        timerString.append("AB00=")
                .append(String.format(Locale.US, "%03d", pc.backgroundCount))
                .append(timer.background)
                .append(",");
        AnalyticsTracker.logEvent("IN_APP_BACKGROUND", String.valueOf(timer.background));

        // Source timers are reported only when positive, each with a fixed count of 001.
        timer = pc.myMusicTimer.collect();
        if (timer.foreground > 0) {
            timerString.append("MF00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.foreground)
                    .append(",");
            foregroundTotal += timer.foreground;
            AnalyticsTracker.logEvent("MY_MUSIC_F", String.valueOf(timer.foreground));
        }
        if (timer.background > 0) {
            timerString.append("MB00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.background)
                    .append(",");
            backgroundTotal += timer.background;
            AnalyticsTracker.logEvent("MY_MUSIC_B", String.valueOf(timer.background));
        }

        timer = pc.rewardTimer.collect();
        if (timer.foreground > 0) {
            timerString.append("RF00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.foreground)
                    .append(",");
            foregroundTotal += timer.foreground;
            AnalyticsTracker.logEvent("REWARD MUSIC_F", String.valueOf(timer.foreground));
        }
        if (timer.background > 0) {
            timerString.append("RB00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.background)
                    .append(",");
            backgroundTotal += timer.background;
            AnalyticsTracker.logEvent("REWARD MUSIC_B", String.valueOf(timer.background));
        }

        timer = pc.scStreamTimer.collect();
        if (timer.foreground > 0) {
            timerString.append("TF00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.foreground)
                    .append(",");
            foregroundTotal += timer.foreground;
            AnalyticsTracker.logEvent("SC_STREAM_F", String.valueOf(timer.foreground));
        }
        if (timer.background > 0) {
            timerString.append("TB00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.background)
                    .append(",");
            backgroundTotal += timer.background;
            AnalyticsTracker.logEvent("SC_STREAM_B", String.valueOf(timer.background));
        }

        timer = pc.scAddTimer.collect();
        if (timer.foreground > 0) {
            timerString.append("CF00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.foreground)
                    .append(",");
            foregroundTotal += timer.foreground;
            AnalyticsTracker.logEvent("SC_STREAM_ADD_F", String.valueOf(timer.foreground));
        }
        if (timer.background > 0) {
            timerString.append("CB00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.background)
                    .append(",");
            backgroundTotal += timer.background;
            AnalyticsTracker.logEvent("SC_STREAM_ADD_B", String.valueOf(timer.background));
        }

        timer = pc.radioTimer.collect();
        if (timer.foreground > 0) {
            timerString.append("LF00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.foreground)
                    .append(",");
            foregroundTotal += timer.foreground;
            AnalyticsTracker.logEvent("rfRadio_Duration", String.valueOf(timer.foreground));
        }
        if (timer.background > 0) {
            timerString.append("LB00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.background)
                    .append(",");
            backgroundTotal += timer.background;
            AnalyticsTracker.logEvent("rbRadio_Duration", String.valueOf(timer.background));
        }

        timer = pc.sdTimer.collect();
        if (timer.foreground > 0) {
            timerString.append("YF00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.foreground)
                    .append(",");
            foregroundTotal += timer.foreground;
            AnalyticsTracker.logEvent("SD_Foreground", String.valueOf(timer.foreground));
        }
        if (timer.background > 0) {
            timerString.append("YB00=")
                    .append(String.format(Locale.US, "%03d", 1))
                    .append(timer.background)
                    .append(",");
            backgroundTotal += timer.background;
            AnalyticsTracker.logEvent("SD_Background", String.valueOf(timer.background));
        }

        // This timer counts toward the totals but gets no entry in the report.
        timer = pc.spotifyTimer.collect();
        if (timer.foreground > 0) {
            foregroundTotal += timer.foreground;
        }
        if (timer.background > 0) {
            backgroundTotal += timer.background;
        }

        LyricsManager lm = LyricsManager.peekInstance();
        // The number of songs reported is the playlist size, or the size of a non-empty sharing
        // list, capped by the number of share records.
        int clFlag = pc.playlistSize;
        List<?> chartList;
        if ((chartList = lm.sharingList) != null) {
            int count;
            if ((count = chartList.size()) > 0) {
                clFlag = count;
            }
        }

        List<ShareActivityRecord> recordList = lm.shareRecords;
        int len = Math.min(clFlag, recordList != null ? recordList.size() : 0);

        int embeddedTotalForeground = 0;
        int embeddedTotalBackground = 0;
        for (int songi = 0; songi < len; ++songi) {
            List<PlayTime> timerList = pc.getAlbumSongs(songi);

            if (timerList != null) {
                int embeddedForeground = 0;
                int embeddedBackground = 0;
                int embeddedForegroundCount = 0;
                int embeddedBackgroundCount = 0;
                for (PlayTime timerInSong : timerList) {
                    if (timerInSong.foreground > 0) {
                        embeddedForeground += timerInSong.foreground;
                        embeddedForegroundCount += 1;
                    }
                    if (timerInSong.background > 0) {
                        embeddedBackground += timerInSong.background;
                        embeddedBackgroundCount += 1;
                    }
                }
                // Counts are capped at 999 so they keep to three digits.
                if (embeddedForegroundCount > 999) {
                    embeddedForegroundCount = 999;
                }
                if (embeddedBackgroundCount > 999) {
                    embeddedBackgroundCount = 999;
                }
                String tagId = recordList.get(songi).typeId;
                // An empty typeId gives -1. A non-numeric one throws NumberFormatException, which
                // prepareTrackData catches, and slot 3 then keeps its previous value.
                int chartId = !TextUtils.isEmpty(tagId) ? Integer.valueOf(tagId) : -1;

                // Only positive chart ids are reported. For example, chart 7 with three played
                // tracks summing to 120 gives SF07=003120.
                if (chartId > 0) {
                    if (embeddedForeground > 0) {
                        timerString.append("SF")
                                .append(String.format(Locale.US, "%02d", chartId))
                                .append("=")
                                .append(String.format(Locale.US, "%03d", embeddedForegroundCount))
                                .append(embeddedForeground)
                                .append(",");
                        foregroundTotal += embeddedForeground;
                        embeddedTotalForeground += embeddedForeground;
                    }
                    if (embeddedBackground > 0) {
                        timerString.append("SB")
                                .append(String.format(Locale.US, "%02d", chartId))
                                .append("=")
                                .append(String.format(Locale.US, "%03d", embeddedBackgroundCount))
                                .append(embeddedBackground)
                                .append(",");
                        backgroundTotal += embeddedBackground;
                        embeddedTotalBackground += embeddedBackground;
                    }
                }
            }
        }
        AnalyticsTracker.logEvent("EMBEDDED_SONG_F", String.valueOf(embeddedTotalForeground));
        AnalyticsTracker.logEvent("EMBEDDED_SONG_B", String.valueOf(embeddedTotalBackground));

        String trackTime = timerString.toString();
        // Drops the trailing comma.
        String logTimerText = trackTime.substring(0, trackTime.length() - 1);
        DeviceInfo.setValue(3, logTimerText);
    }

    //---------------------------------------------------------------------------------------------

    public static void checkListenFg(String trackingString) {
        if (trackingString.equals("listen_fg")) {
        }
    }

    public static void trackAFSong(String trackingString, String type, String filePath) {
        StringBuilder sb = new StringBuilder();
        sb.append(type).append("_").append(filePath);

        checkListenFg(trackingString);
    }

    public final void clearPlayedTracks() {
        pageFlags.clear();
    }

    //---------------------------------------------------------------------------------------------

    public final void prepareTrackData() {
        // One reporting cycle. It resets every playback timer and album track, then writes the
        // counters into DeviceInfo slots 0 to 6 and the AI key, and adds the timing report.
        // Finally it flushes and resets the controller and re-applies the current foreground
        // state.
        PlaybackController pc = playbackController;
        pc.appTimer.reset();
        pc.myMusicTimer.reset();
        pc.scAddTimer.reset();
        pc.scStreamTimer.reset();
        pc.rewardTimer.reset();

        pc.browserTimer.reset();
        pc.youtubeTimer.reset();
        pc.instagramTimer.reset();
        pc.twitterTimer.reset();
        pc.facebookTimer.reset();
        pc.exclusiveVideoTimer.reset();
        pc.notzzTimer.reset();
        pc.playerTimer.reset();
        pc.radioTimer.reset();
        pc.sdTimer.reset();

        pc.activityTimer.reset();

        pc.spotifyTimer.reset();

        // album song timers
        if (pc.albumSongs != null) {
            int size1 = pc.albumSongs.size();
            for (int i = 0; i < size1; ++i) {
                List<PlaylistTrack> list = pc.albumSongs.get(i);
                int size2 = list.size();

                for (int j = 0; j < size2; ++j) {
                    PlaylistTrack track = list.get(j);
                    track.reset();
                }
            }
        }

        Map<String, Integer> imageCounts = new HashMap<>();
        Map<String, Integer> textCounts = new HashMap<>();
        List<Fragment> fragmentList;
        // The maps of the first ImageSharingFragment are used directly, so joinCountMap below
        // clears that fragment's counters once they are reported. Without such a fragment, empty
        // maps are reported.
        if ((fragmentList = MainPagerAdapter.fragments) != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ImageSharingFragment) {
                    ImageSharingFragment f = (ImageSharingFragment) fragment;
                    imageCounts = f.imageCounts;
                    textCounts = f.textCounts;
                    break;
                }
            }
        }
        DeviceInfo.setValue(0, getTrackingString());
        DeviceInfo.setValue(1, joinCountMap(imageCounts));
        DeviceInfo.setValue(2, joinCountMap(textCounts));

        // Slots 4 to 6 and the AI key are written only for non-empty values, so an empty map
        // leaves the previous slot value in place.
        String value = joinCountsByType("S25");
        if (!TextUtils.isEmpty(value)) {
            DeviceInfo.setValue(4, value);
        }

        value = joinCountsByType("S26");
        if (!TextUtils.isEmpty(value)) {
            DeviceInfo.setValue(5, value);
        }

        value = joinS27Counts();
        if (!TextUtils.isEmpty(value)) {
            DeviceInfo.setValue(6, value);
        }

        value = buildAiJson();
        if (!TextUtils.isEmpty(value)) {
            DeviceInfo.setKeyedValue("AI", value);
        }

        DeviceInfo.setAccount(AccountManagerHelper.instance.getUserAccount());

        try {
            // Caught so that a failure in the timing report still lets the flush and reset below
            // run.
            logTimers();
        } catch (Exception e) {
            Log.e(TAG, "prepareTrackData - ex: " + e);
        }

        pc.flushTimers();
        pc.reset();
        // Re-runs the foreground logic with the unchanged state, so the current mode's start or
        // stop runs again after the controller reset.
        onForegroundChanged(isForeground);
    }

    private static String joinCountMap(Map<String, Integer> countMap) {
        // Joins entries as key:value separated by commas, in the map's iteration order; for
        // example, {a=2, b=5} gives a:2,b:5. An empty map gives an empty string. The map is
        // cleared afterwards.
        String result = "";
        int index = 0;
        for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
            ++index;
            if (countMap.size() == index) {
                result += entry.getKey() + ":" + entry.getValue();
            } else {
                result += entry.getKey() + ":" + entry.getValue() + ",";
            }
        }
        countMap.clear();
        return result;
    }

    private static String joinCountsByType(String type) {
        // S25 and S26 pick their own maps. Any other type, including S27, gets a fresh empty map
        // and so an empty string.
        Map<String, Integer> map;
        if (type.equalsIgnoreCase("S25")) {
            map = s25Counts;
        } else if (type.equalsIgnoreCase("S26")) {
            map = s26Counts;
        } else {
            map = Collections.synchronizedMap(new HashMap<String, Integer>());
        }

        int index = 0;
        String result = "";
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            ++index;
            // Key and value are joined with no separator, so {x=3, y=10} gives x3,y10.
            result += entry.getKey() + entry.getValue();
            if (index < map.size()) {
                result += ",";
            }
        }
        return result;
    }

    private static String joinS27Counts() {
        String result = "";
        int index = 0;
        for (Map.Entry<String, Integer> entry : s27Counts.entrySet()) {
            ++index;
            // Entries are written as key-value, so {k=3, m=1} gives k-3,m-1. The map is not
            // cleared here.
            result += entry.getKey() + "-" + entry.getValue();
            if (index < s27Counts.size()) {
                result += ",";
            }
        }
        return result;
    }

    private String buildAiJson() {
        SharedPreferences sharedPreferences = appComponent.preferences;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The stored SwitchRemoveTimes count moves into eventCounts and is reset to 0 in
        // preferences, so each report carries only the count since the last one.
        int switchRemoveTimes = sharedPreferences.getInt("SwitchRemoveTimes", 0);
        putEventValue("SwitchRemoveTimes", switchRemoveTimes);
        editor.putInt("SwitchRemoveTimes", 0).commit();

        Map<String, Object> map = getEventCounts();
        String key;
        Object value;
        JSONObject jsonObjectAi = new JSONObject();
        JSONObject jsonObjectBi = new JSONObject();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            try {
                // Keys that SysHttpClient.isNumeric accepts go into a nested ClickFrom object, and
                // the rest go at the top level. For example, {Play=3, 12=1} puts Play and
                // LastStatus at the top and ClickFrom {12:1} beside them.
                if (SysHttpClient.isNumeric(key)) {
                    jsonObjectBi.put(key, value);
                } else {
                    jsonObjectAi.put(key, value);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException ==" + e);
            }
        }
        try {
            // LastStatus is 1 while FileUnpacker reports that it is enabled, otherwise 0.
            jsonObjectAi.put("LastStatus", FileUnpacker.isEnabled() ? 1 : 0);

            if (jsonObjectBi.length() > 0) {
                jsonObjectAi.put("ClickFrom", jsonObjectBi);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ==" + e);
        }

        return jsonObjectAi.toString();
    }

    public final String getTrackingString() {
        SharedPreferences sharedPreferences = appComponent.preferences;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each preference flag is reported at most once, because it is read here and reset to
        // false below. The right_gone flag sets R06 and the down_gone flag sets R07.
        boolean imageDemoDown = sharedPreferences.getBoolean("temp_image_demo_right_gone", false);

        if (imageDemoDown) {
            putTrackingValue("R06", 1);
        }
        boolean imageDemoRight = sharedPreferences.getBoolean("temp_image_demo_down_gone", false);
        if (imageDemoRight) {
            putTrackingValue("R07", 1);
        }
        boolean rewardWatchState = sharedPreferences.getBoolean("reward_onScrollStateChanged", false);
        if (rewardWatchState) {
        }

        editor.putBoolean("temp_image_demo_right_gone", false);
        editor.putBoolean("temp_image_demo_down_gone", false);
        editor.putBoolean("reward_onScrollStateChanged", false);
        editor.apply();

        PlaybackController pc = this.playbackController;

        // Positive foreground durations of the browser and social timers are stored as tracking
        // values R67 to R73, cast to int, and logged.
        PlayTime pt = pc.browserTimer.collect();
        if (pt.foreground > 0) {
            putTrackingValue("R72", (int) pt.foreground);
            AnalyticsTracker.logEvent("Browser_Duration", String.valueOf((int) pt.foreground));
        }

        pt = pc.youtubeTimer.collect();
        if (pt.foreground > 0) {
            putTrackingValue("R71", (int) pt.foreground);
            AnalyticsTracker.logEvent("Youtube_Duration", String.valueOf((int) pt.foreground));
        }

        pt = pc.instagramTimer.collect();
        if (pt.foreground > 0) {
            putTrackingValue("R70", (int) pt.foreground);
            AnalyticsTracker.logEvent("IG_Duration", String.valueOf((int) pt.foreground));
        }

        pt = pc.twitterTimer.collect();
        if (pt.foreground > 0) {
            putTrackingValue("R69", (int) pt.foreground);
            AnalyticsTracker.logEvent("Twitter_Duration", String.valueOf((int) pt.foreground));
        }

        pt = pc.facebookTimer.collect();
        if (pt.foreground > 0) {
            putTrackingValue("R68", (int) pt.foreground);
            AnalyticsTracker.logEvent("FB_Duration", String.valueOf((int) pt.foreground));
        }

        pt = pc.exclusiveVideoTimer.collect();
        if (pt.foreground > 0) {
            putTrackingValue("R73", (int) pt.foreground);
            AnalyticsTracker.logEvent("ExclusiveVideo_Duration", String.valueOf((int) pt.foreground));
        }

        pt = pc.notzzTimer.collect();
        if (pt.foreground > 0) {
            putTrackingValue("R67", (int) pt.foreground);
            AnalyticsTracker.logEvent("Notzz_Duration", String.valueOf((int) pt.foreground));
        }

        // The player and activity durations are only logged, not added to the tracking string.
        pt = pc.playerTimer.collect();
        if (pt.foreground > 0) {
            AnalyticsTracker.logEvent("MainPlayer_Duration", String.valueOf((int) pt.foreground));
        }

        pt = pc.activityTimer.collect();
        if (pt.foreground > 0) {
            AnalyticsTracker.logEvent("Activity_Duration", String.valueOf((int) pt.foreground));
        }

        StringBuilder trackString = new StringBuilder();
        Map<String, Integer> map = trackingCounts;
        // Keys are sorted, so {R72=30, R06=1} gives R06=1,R72=30.
        Set<String> keySet = new TreeSet<>(map.keySet());

        int index = 0;
        for (String key : keySet) {
            ++index;
            if (trackingCounts.size() == index) {
                trackString.append(key + "=" + map.get(key));
            } else {
                trackString.append(key + "=" + map.get(key) + ",");
            }
        }
        return trackString.toString();
    }

    // ---------- HTTP sender ----------

    public static String getBaseUrl() {
        return EnvManager.getBaseUrl();
    }

    public static void sendBannerLog(String screenName, String bannerId, int event, int type) {
        // The GET path holds the base URL, bannerLog, screen name, banner id, event and type, then
        // the device id and the device key.
        String url = EnvManager.getBaseUrl() + "/bannerLog/" + screenName + "/" + bannerId + "/" + event + "/" + type + "/"
                + DeviceInfo.deviceId + "/" + DeviceInfo.deviceKey;
        SyncHost syncHost = SyncHost.instance;
        StringRequest request = new StringRequest(url,
                new EmptyResponseListener(syncHost), new EmptyErrorListener(syncHost));
        // The tag lets these requests be cancelled together through the queue's cancelAll.
        request.setTag("VolleyBannerLog");

        // Requires SyncHost.requestQueue, which is created near the end of onCreate.
        syncHost.requestQueue.add(request);
    }

    public static void sendFbAdLog(String bannerType, String tag, int event, int errCode) {
        // Same path shape as sendBannerLog, carrying the banner type, tag, event and error code,
        // and sent through the FbAdLogger queue.
        String url = EnvManager.getBaseUrl() + "/bannerLog/" + bannerType + "/" + tag + "/" + event + "/" + errCode + "/"
                + DeviceInfo.deviceId + "/" + DeviceInfo.deviceKey;
        FbAdLogger fbAdLogger = FbAdLogger.instance;
        StringRequest request = new StringRequest(url,
                new FbAdResponseListener(fbAdLogger), new FbAdErrorListener(fbAdLogger));
        request.setTag("VolleyFBAdLogger");

        fbAdLogger.requestQueue.add(request);
    }

    //---------------------------------------------------------------------------------------------

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public static String getAppVersionString() {
        return !"release_env".equals("release_env") && !"release_india_env".equals("release_env")
                ? EnvManager.getEnvCode() + ",1.9181.0001,R" : "";
    }

    private static RequestQueue createRequestQueue(Context context) {
        // Identifier handed to the HTTP stack. It becomes package/versionCode when the package
        // info is found, and keeps this default otherwise.
        String appInfo = "escapex/0";
        try {
            String packageName = context.getPackageName();
            int packageVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            appInfo = packageName + "/" + packageVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "newRequestQueue - e: " + e);
        }

        HttpStack stack;
        // API 9 and later use the HttpURLConnection stack; older versions use the HttpClient one.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack(appInfo);
        } else {
            stack = new HttpClientStack(appInfo);
        }

        BasicNetwork network = new BasicNetwork(stack, "UTF-8");
        RequestQueue requestQueue = new RequestQueue(network);
        // The queue is started before it is returned, so callers can add requests at once.
        requestQueue.start();

        return requestQueue;
    }

    private RequestQueue requestQueue;

    public final RequestQueue getRequestQueue(Context app) {
        // Created on the first call and reused after that. The context argument matters only on
        // that first call.
        if (requestQueue != null) {
            return requestQueue;
        } else {
            requestQueue = createRequestQueue(app);
            return requestQueue;
        }
    }

    /**
     * Preference key of the first resolved app id, which getAppId writes once.
     */
    private static final String PREF_APP_ID = "pref_app_id";

    public final String getAppId() {
        // sdkInitialized picks the resolver path. The id is stored only when none is saved yet,
        // and the freshly resolved id is returned either way.
        String appId = sdkInitialized ? AppIdResolver.resolveAppId(this) : AppIdResolver.resolveAppIdFallback(this);
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preference.contains(PREF_APP_ID)) {
            saveAppId(appId);
        }
        return appId;
    }

    public final void saveAppId(String appId) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_APP_ID, appId).commit();
    }

    public static boolean isEscapexDeepLink(String requestUri) {
        String[] deepLinkTypes = {"open_notzz", "open_reward", "open_articon",
                "open_playlist", "open_video"};
        // the protocol carries the numeric part of the short package name
        String deepLinkUri = "escapemusicprotocol" + Integer.valueOf(shortPackageName.substring(1, 4)).intValue();
        // Characters 1 to 3 of the short package name must be digits. For example, a042abc gives
        // 042, so the URI must contain escapemusicprotocol42, open= and one of the listed types. A
        // shorter or non-numeric name makes this method throw.
        if (requestUri.contains(deepLinkUri) && requestUri.contains("open=")) {
            for (String deepLink : deepLinkTypes) {
                if (requestUri.contains(deepLink)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAmazonDevice() {
        return Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }

    public static void logAccessServerError(String name) {
        Log.e(TAG, "accessServerError - name: " + name);
    }

    public static void updateNotificationPlayIcon(String type) {
        // Does nothing until both players exist.
        if (SpotifyManager.peekInstance() == null || AudioPlayer.instance == null) {
            return;
        }
        // Either player playing forces the pause icon, whatever type was passed. Only the type
        // play shows the play icon.
        if (SpotifyManager.peekInstance().isPlaying == true) {
            type = "pause";
        } else if (AudioPlayer.instance.isPlaying() == true) {
            type = "pause";
        }
        // Requires PlayPanelLayout.playButton and MainActivity.notificationViews to be set.
        PlayPanelLayout.playButton.setImageResource("play".equals(type) ? R.drawable.cover_play : R.drawable.cover_pause);
        MainActivity.notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", "play".equals(type) ? R.drawable.noti_play : R.drawable.noti_pause);
    }

    public final void setMusicPlaying(boolean playing) {
        musicPlaying = playing;
    }

    public final boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        // NameNotFoundException means the package is not installed. GET_ACTIVITIES loads extra
        // info, but only whether the lookup succeeds matters here.
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    public final void setBackground(ViewGroup layout) {
        if (layout != null) {
            // Each call wraps the shared cover bitmap in a new drawable.
            layout.setBackground(new BitmapDrawable(getResources(), coverBitmap));
        }
    }

    public final int getCoverSizePx() {
        // 200 dp in pixels, truncated: a density of 1.5 gives 300, and 2.625 gives 525.
        int size = 200;
        return (int) (size * getResources().getDisplayMetrics().density);
    }

    @SuppressLint("CommitPrefEdits")
    public final boolean setHearts(double hearts) {
        boolean set = false;
        // Negative counts are rejected and false is returned.
        if (hearts >= 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Stored as a string, so 12 is stored as 12.0. commit is synchronous, so the posted
            // runnable reads the new value.
            prefs.edit().putString("Hearts", Double.toString(hearts)).commit();
            set = true;
            if (currentActivity != null) {
                View currentView = currentActivity.findViewById(R.id.hearts_counter);
                if (currentView != null && currentView instanceof TextView) {
                    // The view itself is updated on the main looper.
                    new Handler(Looper.getMainLooper()).post(new HeartsUpdateRunnable(this, currentView, prefs));
                }
            }
        }
        return set;
    }

    public final String getMyIcon() {
        String result = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString("myIcon", null);
        // Falls back to a fixed drawable URI when no icon is stored.
        if (result == null) {
            result = "drawable://2130837680";
        }
        return result;
    }

    public final String getMyNickName() {
        String result = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString("myNickName", null);
        if (result == null) {
            result = "";
        }
        return result;
    }

    /** Targeting keywords for the ad requests: the artist that the app is about. */
    public final String getKeywords() {
        return getString(R.string.artistName);
    }

    public final boolean isFreeUser() {
        // Artist status also requires the user to be signed in, through isArtist.
        return !isSubscribed() && !isArtist();
    }

    public final boolean isSelfUser(long receiverId) {
        // Requires subscriptions to be enabled in the config, a positive id equal to the stored
        // userId, and an active subscription.
        return ConfigManager.config.subscription.enabled
                && receiverId > 0 && receiverId == userId && isSubscribed();
    }

    public final boolean isSubscribed() {
        // With subscriptions disabled in the config, nobody counts as subscribed, whatever status
        // is stored.
        if (!ConfigManager.config.subscription.enabled) {
            return false;
        }
        boolean result = false;
        // The status is read from preferences once, with a default of 0, and then cached.
        if (subscriptionStatus >= 0) {
            result = (subscriptionStatus == 1);
        } else {
            subscriptionStatus = PreferenceManager
                    .getDefaultSharedPreferences(this).getInt("subscriptionStatus", 0);
            result = (subscriptionStatus == 1);
        }
        return result;
    }

    @SuppressLint("CommitPrefEdits")
    public final void setSubscriptionStatus(int result) {
        // The status is stored and the refresh is posted only when the value changes.
        if (subscriptionStatus != result) {
            subscriptionStatus = result;
            PreferenceManager
                    .getDefaultSharedPreferences(this)
                    .edit()
                    .putInt("subscriptionStatus", subscriptionStatus)
                    .commit();
            new Handler(Looper.getMainLooper()).post(new ActionRefreshRunnable(this));
        }
        if (result == 0) {
            // a stored purchase is re-sent to the server
            SubscriptionManager subscriptionManager = SubscriptionManager.instance;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(subscriptionManager.context);
            String token = prefs.getString("pref_subs_token", "");
            String orderId = prefs.getString("pref_subs_order_id", "");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(orderId)) {
                // Marks the user subscribed again before re-sending. The inner call gets 1, so it
                // does not recurse any further.
                instance.setSubscriptionStatus(1);
                subscriptionManager.doServerSubscribe(token, orderId);
            }
        }
    }

    public final boolean isArtist() {
        boolean result = false;
        // The preference is read once, with a default of false, and then cached.
        if (this.artist == null) {
            this.artist = PreferenceManager
                    .getDefaultSharedPreferences(this).getBoolean("isArtist", false);
        }
        // A stored artist flag counts only while the user is signed in.
        result = this.artist && isLogin;
        return result;
    }

    @SuppressLint("ApplySharedPref")
    public final void setArtist(boolean isArtist) {
        this.artist = isArtist;
        PreferenceManager
                .getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("isArtist", isArtist)
                .commit();
        // Main-screen updates are posted to the main looper after the value is committed.
        new Handler(Looper.getMainLooper()).post(new ArtistRunnable(this, isArtist));
    }

    /** Records whether the user is signed in, for this run and for later launches. */
    public final void updateLoginState(boolean login) {
        isLogin = login;
        // isLogin changes at once, while apply writes the preference asynchronously.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isLogin", login).apply();
    }

    public final String getFilesDirPath() {
        // Wraps the application context. The result is the path of the app's internal files
        // directory.
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());

        File filesDir = contextWrapper.getFilesDir();
        return filesDir.getPath();
    }

    public static boolean isReleaseEnv() {
        return "release_env".equals("release_env") ||
                "release_india_env".equals("release_env");
    }

    public final String getPubnubPublishKey() {
        // The config key wins. The bundled resource key is used only when the config key is empty
        // and isReleaseEnv holds.
        String PUBNUB_PUBLISH_KEY = ConfigManager.config.notification.publishKey;
        if (TextUtils.isEmpty(PUBNUB_PUBLISH_KEY) && isReleaseEnv()) {
            PUBNUB_PUBLISH_KEY = getString(R.string.PubnubPublishKey);
        }
        return PUBNUB_PUBLISH_KEY;
    }

    public final String getPubnubSubscribeKey() {
        // Same rule as the publish key.
        String PUBNUB_SUBSCRIBE_KEY = ConfigManager.config.notification.subscribeKey;
        if (TextUtils.isEmpty(PUBNUB_SUBSCRIBE_KEY) && isReleaseEnv()) {
            PUBNUB_SUBSCRIBE_KEY = getString(R.string.PubnubSubscribeKey);
        }
        return PUBNUB_SUBSCRIBE_KEY;
    }

    public static boolean isSpecialAppId() {
        // Exact matches against three short package names.
        return "a799".equals(shortPackageName) || "a069princeroyce".equals(shortPackageName) || "a062escapex".equals(shortPackageName);
    }
}
