/*
 * Runs background playback for the app: onStartCommand turns control intents into calls that pick
 * the current track from the LyricsManager singleton and send it to the shared AudioPlayer or to
 * Spotify. AudioPlayer handles decrypted bundled resources, radio, HTTP streams, SoundCloud and
 * Spotify previews; Spotify handles full tracks. The service owns no widgets: initialize copies
 * static view and notification references from layout and activity classes, so INITIALIZE must be
 * handled before commands that touch them. The static currentPlayer decides which engine
 * togglePlayPause, resumePlayback, seeking and the one-second progressUpdater talk to. Failures go
 * through onPlaybackFailed, which advances by clicking the next button; EventBus login events
 * restart the Spotify path.
 */
package mobi.quarador.music.standard.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import quarador.android.a125rkelly.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.amplitude.api.Amplitude;
import com.google.gson.Gson;
import com.spotify.sdk.android.player.PlaybackState;

import mobi.quarador.music.aggregate.SongSourceChecker;
import mobi.quarador.music.aggregate.playlist.LyricsManager;
import mobi.quarador.music.aggregate.playlist.SongType;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.WebViewActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.events.PlayerEvent2;
import mobi.quarador.music.standard.events.StateHolder;
import mobi.quarador.music.standard.playback.PlaybackController;
import mobi.quarador.music.standard.mainView.HeaderLayout;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.SeekBarLayout;
import mobi.quarador.music.standard.media.LoginMode;
import mobi.quarador.music.standard.media.SoundCloudResolver;
import mobi.quarador.music.standard.media.SpotifyManager;
import mobi.quarador.music.standard.util.AESDecrypt;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.AudioPlayer;
import mobi.quarador.music.standard.util.IntentActions;
import mobi.quarador.music.standard.util.PlaybackListener;
import mobi.quarador.music.standard.playback.PlaybackMode;
import mobi.quarador.music.standard.util.ResourceCatalog;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.amplitude.client.AmplitudeTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.ArticonManager;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.preview.FreePreviewEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service registers itself as the shared seek bar's listener, which is why it implements these
 * interfaces; onClick and onProgressChanged are empty, and only the touch start and stop callbacks
 * act.
 */
public class MusicService extends Service implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected static final String TAG = MusicService.class.getSimpleName();

    private static boolean isRunning = false;

    private SysApplication app;
    private AppComponent appState;
    private ExecutorService executor;
    private Toast toast;
    /**
     * Decrypted copy of the current bundled resource in the app's files directory.
     * deleteCachedFile removes it at the start of every playSong and in onDestroy, so the previous
     * track's copy is gone before a new one is written.
     */
    private File cachedFile;

    SysHttpClient syncApi;
    /**
     * Filled in initialize from ResourceCatalog and shuffled when the saved isShuffle flag is on;
     * here it only sizes the selected_list default and fills songNames.
     */
    private ArrayList<HashMap<String, Object>> playlist = new ArrayList<>();
    private Gson gson;
    private RemoteViews notificationViews;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private TextView artistText;
    private TextView titleText;
    private TextView lyricsText;
    SeekBar seekBar;
    TextView elapsedText;
    TextView durationText;
    ImageButton playButton;
    private ImageButton nextButton;

    private int currentSongIndex = 0;

    private boolean isShuffle = false;
    /**
     * Restored from the "repeatFunction" preference in initialize (0 when none is stored) and
     * written back in onDestroy.
     */
    private int repeatMode = 0;

    private TelephonyManager telephonyManager;
    Handler handler = new Handler();
    private CallStateListener phoneStateListener;
    AudioManager audioManager;

    private String[] songNames;
    int lastIndex = 0;

    private boolean saved = false;

    int retryCount;

    /**
     * Set true by the toggle and suppress-auto-play commands and cleared at the start of every
     * playSong; it is package-visible, so other classes in this package can read it.
     */
    boolean pausedByUser;

    private boolean isUserTriggered;

    /**
     * BASIC for every track routed through AudioPlayer, RADIO for source type "2". In RADIO mode
     * onStopTrackingTouch does not seek, and progressUpdater reads neither position nor duration,
     * so the bar max and duration label stay at 0.
     */
    PlayMode playMode;
    AudioPlayer audioPlayer;
    SoundCloudResolver requestManager;
    /**
     * Static so getCurrentPlayer works without an instance. It is NONE until a track starts, EXO
     * once playSong takes the non-single-track path, and SPOTIFY only after playSpotifyUri
     * succeeds; single-track mode leaves it unchanged.
     */
    private static PlayerType currentPlayer;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    // Notification
    private static final int NOTIFICATION_ID = 1;

    private ResourceCatalog playlistLoader;

    /**
     * Only resets the player type and subscribes to EventBus; app, prefs, the executor and all UI
     * references stay null until an INITIALIZE intent reaches initialize.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        isRunning = true;
        new StringBuilder("currentSongIndex==").append(this.currentSongIndex);
        audioPlayer = AudioPlayer.instance;
        // Starting at NONE makes the first toggle start a new song through playSong(NONE) instead
        // of toggling an engine that holds no track.
        setCurrentPlayer(PlayerType.NONE);

        // EventBus throws when the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pulls shared objects from SysApplication and static view references from HeaderLayout,
     * WebViewActivity, PlayPanelLayout, SeekBarLayout and MainActivity. Those statics must already
     * be set; otherwise later calls such as setPlayState throw, and onStartCommand only logs the
     * error. The single-thread executor runs INTENT_SYNC jobs one at a time, in arrival order.
     */
    private void initialize() {
        app = (SysApplication) getApplicationContext();
        executor = Executors.newSingleThreadExecutor();

        appState = app.appComponent;
        syncApi = appState.httpClient;
        prefs = appState.preferences;
        prefsEditor = prefs.edit();

        // Both values are read back here and saved again in onDestroy, so shuffle and repeat
        // survive restarts of the service.
        isShuffle = prefs.getBoolean("isShuffle", false);
        repeatMode = prefs.getInt("repeatFunction", repeatMode);
        lyricsText = HeaderLayout.titleView;
        titleText = WebViewActivity.titleView;
        playButton = PlayPanelLayout.playButton;
        nextButton = PlayPanelLayout.forwardButton;
        notificationViews = MainActivity.notificationViews;
        notificationBuilder = MainActivity.notificationBuilder;

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        artistText = HeaderLayout.subtitleView;
        seekBar = SeekBarLayout.seekBar;
        elapsedText = SeekBarLayout.elapsedText;
        durationText = SeekBarLayout.durationText;

        // Listener for incoming phone calls
        phoneStateListener = new CallStateListener(this);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The call-state listener stays active until onDestroy passes LISTEN_NONE inside its
        // once-only save block.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        playlistLoader = new ResourceCatalog();

        if (isShuffle) {
            ArrayList<HashMap<String, Object>> playlistLocal = playlistLoader.loadSongs();
            Collections.shuffle(playlistLocal);
            playlist = playlistLocal;
        } else {
            playlist = playlistLoader.loadSongs();
        }

        int playlistSize = playlist.size();
        gson = new Gson();
        // When nothing is stored, writes a JSON array with one "1" per playlist entry; for
        // example, 3 songs give ["1","1","1"]. A stored value is kept as it is, whatever the
        // current playlist size.
        String playlistStr = prefs.getString("selected_list", null);
        if (playlistStr == null) {
            String[] playList = new String[playlistSize];
            for (int i = 0; i < playlistSize; i++) {
                playList[i] = "1";
            }
            String playListStr = gson.toJson(playList);
            prefsEditor.putString("selected_list", playListStr);
            prefsEditor.apply();
        }
        // 加载列表中的歌曲标题
        songNames = new String[playlistSize];

        // The index advances only on entries that have a songName, so names are packed at the
        // front. For example, with 4 entries where the second has no name, slots 0 to 2 are filled
        // and slot 3 stays null.
        int i = 0;
        for (HashMap<String, Object> hashMap : playlist) {
            if (hashMap.get("songName") != null) {
                songNames[i++] = hashMap.get("songName").toString();
            }
        }
        // Starts LaunchAppService and clears the application's stopRequested and starting flags
        // once setup is complete.
        startService(new Intent(this, LaunchAppService.class));
        app.stopRequested = false;
        app.starting = false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Sets the play button and the notification button for the given state,
     * which can be either "play" or "pause". If state is "play" a Play symbol
     * is shown, otherwise a Pause symbol.
     */
    private void setPlayState(String state) {
        // Any state other than "play", including null, shows the pause symbol. The notification
        // change lives only in the shared RemoteViews and becomes visible the next time
        // updateNotification posts them.
        playButton.setImageResource("play".equals(state) ? R.drawable.cover_play : R.drawable.cover_pause);
        notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", "play".equals(state) ? R.drawable.noti_play : R.drawable.noti_pause);
    }

    /**
     * This method will either start play, pause the audioPlayer based on the
     * user's current selection.
     */
    final void togglePlayPause() {
        // NONE means no engine holds a track, so the pause icon is shown first and the current
        // LyricsManager track is started from scratch.
        if (currentPlayer == PlayerType.NONE) { // Start a new song
            setPlayState("pause");
            playSong(SkipDirection.NONE);
        } else if (currentPlayer == PlayerType.EXO) {
            // The icon and the app flag are read back from the engine after the flip, so they
            // follow the engine's real state, not the requested one.
            audioPlayer.setPlaying(!audioPlayer.isPlaying());
            setPlayState(audioPlayer.isPlaying() ? "pause" : "play");
            app.setMusicPlaying(audioPlayer.isPlaying());
        } else if (currentPlayer == PlayerType.SPOTIFY) {
            SpotifyManager.getInstance().togglePlayback();
            setPlayState(SpotifyManager.getInstance().isPlaying ? "pause" : "play");
            app.setMusicPlaying(SpotifyManager.getInstance().isPlaying);
        }
    }

    /**
     * Receiving intent from calling methods and processing them
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StringBuilder("Intent==").append(intent);
        // The system redelivers a sticky service with a null intent after killing it; here that
        // case simply stops the service.
        if (intent == null) {
            stopSelf();
        } else {
            // All dispatch sits in one try, so a null action (equals on null) or a UI field still
            // null before initialize is logged and the command dropped, and START_STICKY is still
            // returned.
            try {
                // Before initialize, app is null and skipCon stays false, so the notification is
                // refreshed by default.
                Boolean skipCon = false;
                if (app != null) {
                    skipCon = app.skipNotification;
                }
                if (intent.getAction().equals(IntentActions.INTENT_INITIALIZE)) {
                    initialize();
                } else if (intent.getAction().equals(IntentActions.INTENT_TOGGLE_PLAY_PAUSE)) {
                    pausedByUser = true;
                    togglePlayPause();
                    if (!skipCon) updateNotification();
                } else if (intent.getAction().equals(IntentActions.INTENT_NEXT)) {
                    playSong(SkipDirection.UP);
                    if (!skipCon) updateNotification();
                } else if (intent.getAction().equals(IntentActions.INTENT_PREV)) {
                    playSong(SkipDirection.DOWN);
                    if (!skipCon) updateNotification();
                } else if (intent.getAction().equals(IntentActions.INTENT_REFRESH)) {
                    updateNotification();
                } else if (intent.getAction().equals(IntentActions.INTENT_REFRESH_SONG)) {
                    updateNotification();
                }
                // Play song based on passed songIndex
                else if (intent.getAction().equals(IntentActions.INTENT_ASSIGNED)) {
                    // The target index is set in LyricsManager before this intent arrives; the
                    // ASSIGNED branch of playSong only cancels pending autoplay and logs the tap.
                    playSong(SkipDirection.ASSIGNED);

                    // pause the audioPlayer
                } else if (intent.getAction().equals(IntentActions.INTENT_SUPPRESS_AUTO_PLAY)) {
                    // Acts only on the AudioPlayer; a Spotify stream is left untouched by this
                    // command.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.setPlaying(false);
                        setPlayState("play");
                        app.setMusicPlaying(false);
                    }
                    pausedByUser = true;
                    // stop playback and the service
                } else if (intent.getAction().equals(IntentActions.INTENT_STOP)) {
                    // The progress updater is removed before stopSelf so no one-second callback is
                    // left posted on the handler.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.setPlaying(false);
                    }
                    handler.removeCallbacks(progressUpdater);
                    stopSelf();
                } else if (intent.getAction().equals(IntentActions.INTENT_SYNC)) {
                    // The executor exists only after initialize, so sync requests that arrive
                    // earlier are dropped.
                    if (executor != null) {
                        executor.execute(new SyncRunnable(this));
                    }
                } else if (intent.getAction().equals(IntentActions.INTENT_EXIT)) {
                    // Marks the stop as requested on the application before stopping; onDestroy
                    // then finishes every registered activity.
                    if (app != null) {
                        app.stopRequested = true;
                    }
                    stopSelf();
                } else if (intent.getAction().equals(IntentActions.INTENT_PLAY)) {
                    resumePlayback();
                } else {
                    // Every action not matched above, INTENT_ARTICON included, first puts the
                    // service in the foreground under NOTIFICATION_ID, the same id
                    // updateNotification reuses.
                    Notification notification = new Notification(R.drawable.gcm_icon, "wf update service is running", System.currentTimeMillis());
                    startForeground(NOTIFICATION_ID, notification);
                    // For the articon action, playback changes only when the "articonStopMusic"
                    // extra is absent or false and switchPlayOnStart is set. An active
                    // ArticonManager leads to resumePlayback; otherwise the current track is
                    // started only when LyricsManager holds at least one track.
                    if (intent.getAction().equals(IntentActions.INTENT_ARTICON) && !intent.getBooleanExtra("articonStopMusic", false)) {
                        if (SysApplication.switchPlayOnStart) {
                            ArticonManager.getInstance();
                            boolean isPlaying = ArticonManager.isActive(this);
                            if (isPlaying) {
                                resumePlayback();
                            } else {
                                if (LyricsManager.getInstance().trackCount != 0) {
                                    updateLyrics();
                                    togglePlayPause();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "onStartCommand - Exception: " + e);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the null intent
        // that follows is handled at the top of this method.
        return START_STICKY;
    }

    /**
     * For NONE it only records resumeRequested on the application; for EXO it calls
     * setPlaying(false); for SPOTIFY it toggles playback. Every branch ends with the play symbol
     * shown.
     */
    private void resumePlayback() {
        if (currentPlayer == PlayerType.NONE) {
            app.setMusicPlaying(false);
            app.resumeRequested = true;
        } else if (currentPlayer == PlayerType.EXO) {
            audioPlayer.setPlaying(false);
            app.setMusicPlaying(audioPlayer.isPlaying());
        } else if (currentPlayer == PlayerType.SPOTIFY) {
            SpotifyManager.getInstance().togglePlayback();
            app.setMusicPlaying(SpotifyManager.getInstance().isPlaying);
        }
        setPlayState("play");
    }

    @Override
    public void onClick(View view) {
    }

    private void deleteCachedFile() {
        // The result of delete is ignored; a failed delete leaves the file in place.
        if (cachedFile != null && cachedFile.exists()) {
            cachedFile.delete();
        }
    }

    /**
     * Closes the open activities, stops the audioPlayer, saves preferences,
     * and removes the foreground notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing first keeps Spotify events from reaching the service while its state is
        // being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // All teardown below depends on app, so a service destroyed before INITIALIZE only
            // leaves EventBus.
            if (app != null) {
                SysApplication application = app;
                try {
                    // Errors while finishing activities are caught and logged, so the rest of the
                    // teardown still runs.
                    for (Activity activity : application.activities) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                } catch (Exception e) {
                    Log.e(SysApplication.TAG, "ParseException: " + e);
                } finally {
                    new StringBuilder("trackingMap ==").append(SysApplication.trackingCounts);
                }
                deleteCachedFile();
                app.playerActive = false;
                SysApplication.switchAllNotification = false;
                // Releases the player, stops the progress chain and cancels the SoundCloudResolver
                // requests queued under "VolleyResolveTag", so their callbacks do not arrive after
                // destruction.
                audioPlayer.release();
                handler.removeCallbacks(progressUpdater);
                if (requestManager != null) {
                    SoundCloudResolver resolver = requestManager;
                    if (resolver.requestQueue != null) {
                        resolver.requestQueue.cancelAll("VolleyResolveTag");
                    }
                }
                // shutdown lets an already queued SyncRunnable finish but refuses new ones; the
                // notification is then cancelled and foreground status dropped.
                executor.shutdown();
                notificationManager.cancelAll();
                stopForeground(true);

                // The saved flag makes the preference save, heart sync and telephony unregistering
                // run at most once per service instance. commit writes synchronously, so shuffle
                // and repeat are stored before teardown goes on.
                if (!saved) {
                    saved = true;
                    long duration = app.playStartTime;

                    prefsEditor.putBoolean("isShuffle", isShuffle);
                    prefsEditor.putInt("repeatFunction", repeatMode);
                    prefsEditor.commit();

                    app.playStartTime = 0L;
                    app.playTimeTotal = 0L;

                    // A three-step callback chain. sendEvent reports the play-time event; a
                    // non-empty element 1 of splitBracket becomes "sn". addItem then sends sn with
                    // the stored syncHearts; if its result is above -1 (say "4"), queryAccount
                    // runs, its value is stored as "Hearts" and syncHearts is reset to "0". A
                    // result of "-1" ends the chain.
                    if (app.heartsSyncEnabled) {
                        final String userName = AccountManagerHelper.instance.getUserAccount();
                        if (!TextUtils.isEmpty(userName)) {
                            final Map<String, String> params = new HashMap<>();
                            params.put("account", userName);
                            params.put("eventid", "play_time_86");
                            // The background task only starts the first request; the nested
                            // callbacks use syncApi, params and prefsEditor captured from this
                            // instance, and they can run after the service is gone.
                            new AsyncTask<Object, Void, Object>() {
                                @Override
                                protected Object doInBackground(Object... arg0) {
                                    syncApi.sendEvent(params, new ResponseCallback() {
                                        @Override
                                        public void onResponse(String response) {
                                            new StringBuilder("snycAddReq callBack==").append(SysHttpClient.splitBracket(response)[1]);
                                            MusicService.noOp();
                                            if (!SysHttpClient.splitBracket(response)[1].isEmpty()) {
                                                params.put("sn", SysHttpClient.splitBracket(response)[1]);
                                                params.put("add", SysHttpClient.getHeartsValue(prefs, "syncHearts"));
                                                syncApi.addItem(params, new ResponseCallback() {
                                                    @Override
                                                    public void onResponse(String responseString) {
                                                        new StringBuilder("snycAddHearts callBack==").append(SysHttpClient.splitBracket(responseString)[1]);
                                                        MusicService.noOp();
                                                        if (new BigDecimal(SysHttpClient.splitBracket(responseString)[1]).compareTo(new BigDecimal("-1")) == 1) {
                                                            syncApi.queryAccount(params,
                                                                    new ResponseCallback() {
                                                                        @Override
                                                                        public void onResponse(String response) {
                                                                            new StringBuilder("snycAddHearts callBack==").append(SysHttpClient.splitBracket(response)[1]);
                                                                            MusicService.noOp();
                                                                            prefsEditor.putString("Hearts", SysHttpClient.splitBracket(response)[1]);
                                                                            prefsEditor.putString("syncHearts", "0");
                                                                            prefsEditor.commit();
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    return null;
                                }
                            }.execute("");
                        }
                    }

                    // Stops call-state callbacks; this happens only inside the saved block, so it
                    // runs once.
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy - Exception: " + e);
        }
    }

    /**
     * Update the notification
     */
    @SuppressLint("NewApi")
    final void updateNotification() {
        // Posts only when switchAllNotification is on. The shared RemoteViews replace the built
        // content view so the icons set by setPlayState appear, and the same id replaces the
        // foreground notification.
        if (SysApplication.switchAllNotification) {
            Notification notification = notificationBuilder.build();
            notification.contentView = notificationViews;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Shows the current song text in the header when enabled
     */
    private void updateLyrics() {
        // Null or empty text leaves the header as it was; Html.fromHtml turns the markup into a
        // styled Spanned.
        if (MainActivity.settings.lyricsEnabled) {
            String lyrics = LyricsManager.getInstance().getLyricsHtml();
            if (!TextUtils.isEmpty(lyrics)) {
                Spanned ss = Html.fromHtml(lyrics);
                lyricsText.setText(ss);
            }
        }
    }

    /**
     * Play Spotify music
     */
    private boolean playSpotifyUri(String uri) {
        // Releasing the AudioPlayer first keeps both engines from playing at once. When the SDK
        // player is null, it returns false and changes nothing else, so the caller can fall back
        // to login or preview. On success it sets SPOTIFY, restarts the progress chain, resets
        // tracking and logs analytics.
        audioPlayer.release();
        SpotifyManager spotifyManager = SpotifyManager.getInstance();
        boolean play;
        if (spotifyManager.player == null) {
            play = false;
        } else {
            spotifyManager.player.playUri(spotifyManager, uri, 0, 0);
            play = true;
        }
        if (play) {
            setCurrentPlayer(PlayerType.SPOTIFY);
            seekBar.setOnSeekBarChangeListener(this);
            sendBroadcast(new Intent(getPackageName() + IntentActions.INTENT_UPDATE_UI));

            // Removing before posting keeps one progressUpdater chain; two chains would update the
            // bar twice a second.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 1000);

            app.playbackController.resetPlayback();

            setPlayState("pause");
            app.setMusicPlaying(true);

            SpotifyManager.getInstance().scheduleProgressUpdate();

            AnalyticsTracker.logEvent("PTS_Type", "full");
            AnalyticsTracker.logEvent("Spotify_Premium", LyricsManager.getInstance().getLyricsHtml());
            AmplitudeTracker.getInstance().flush();
        }
        return play;
    }

    /**
     * Play Spotify music preview
     */
    private boolean playSpotifyPreview(String previewUrl) {
        // An empty URL returns false so the caller can advance; any non-empty URL returns true,
        // even when the engine turns out to be null.
        if (TextUtils.isEmpty(previewUrl)) {
            return false;
        }
        audioPlayer.url = previewUrl;
        preparePlayback();
        // preparePlayback resets playbackMode to NONE, so SPOTIFY_PREVIEW must be set after it;
        // progressUpdater fades the preview out only in this mode.
        audioPlayer.playbackMode = PlaybackMode.SPOTIFY_PREVIEW;

        AudioPlayer player = audioPlayer;
        if (player.engine != null) {
            float volume = player.getVolume();
            // The fade-in is scheduled 100 ms later, and only when the current volume is non-zero.
            if (volume != 0.0F) {
                player.handler.postDelayed(new AudioPlayer.FadeInRunnable(player, volume), 100L);
            }
        }

        app.playbackController.resetPlayback();

        app.setMusicPlaying(true);

        SpotifyManager.getInstance().scheduleProgressUpdate();

        // The count lives in the SpotifyManager singleton. At 3, 7 and 23 previews a
        // FreePreviewEvent with stage 1, 2 or 3 is posted unless one is already showing; for
        // example, the fourth preview posts nothing and the seventh posts stage 2.
        SpotifyManager.getInstance().previewCount++;
        SpotifyManager spotifyManager = SpotifyManager.getInstance();
        new StringBuilder("previewCount = ").append(spotifyManager.previewCount);
        if (spotifyManager.previewCount == 3 || spotifyManager.previewCount == 7 || spotifyManager.previewCount == 23) {
            FreePreviewEvent previewEvent = new FreePreviewEvent();
            switch (spotifyManager.previewCount) {
                case 3:
                    previewEvent.stage = 1;
                    break;
                case 7:
                    previewEvent.stage = 2;
                    break;
                case 23:
                    previewEvent.stage = 3;
                    break;
                default:
                    break;
            }
            if (!FreePreviewEvent.isShowing) {
                EventBus.getDefault().post(previewEvent);
            }
        }

        AnalyticsTracker.logEvent("PTS_Type", "preview");
        AnalyticsTracker.logEvent("Spotify_Preview", LyricsManager.getInstance().getLyricsHtml());
        AmplitudeTracker.getInstance().flush();
        return true;
    }

    /**
     * Play a song at a certain directionFlag with audioPlayer being initialized in songIndex.
     *
     * @param dir - Direction: either SkipDirection.NONE, SkipDirection.UP,
     *            SkipDirection.DOWN, or SkipDirection.ASSIGNED
     */
    private void playSong(SkipDirection dir) {

        // Clears the user-pause flag and tells local listeners, through "notify_enable_wait" with
        // enabled=false, that a new track is starting.
        pausedByUser = false;
        final Intent intent = new Intent("notify_enable_wait");
        intent.putExtra("enabled", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        deleteCachedFile();
        // Both engines are stopped, and the icon set to play, before the next source is chosen,
        // whatever that source turns out to be.
        if (audioPlayer.isPlaying()) {
            audioPlayer.setPlaying(false);
            setPlayState("play");
        }
        if (SpotifyManager.getInstance().isPlaying) {
            SpotifyManager spotifyManager = SpotifyManager.getInstance();
            if (spotifyManager.player != null) {
                spotifyManager.player.pause(spotifyManager);
            }
            spotifyManager.isPlaying = false;
            setPlayState("play");
        }

        try {
            // The 200 ms sleep blocks the calling thread; from onStartCommand or the MAIN-mode
            // EventBus handler, that is the UI thread.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException - ex: " + e);
        }

        new StringBuilder("playSong - dir: ").append(dir);
        boolean autoStop = false;
        // Only NONE and DOWN take autoStop from LyricsManager's return value; UP and ASSIGNED
        // leave it false, so those always start playback unless a source branch returns early.
        switch (dir) {
            case NONE: {
                autoStop = LyricsManager.getInstance().playCurrent();
                break;
            }
            case UP: {
                LyricsManager.getInstance().skipToNext();
                break;
            }
            case DOWN: {
                autoStop = LyricsManager.getInstance().skipToPrevious();
                break;
            }
            // A user tap cancels any pending autoPlayRunnable, logs the track name and type to
            // Amplitude, and turns autoplay off.
            case ASSIGNED: {
                LyricsManager tapManager = LyricsManager.getInstance();
                tapManager.handler.removeCallbacks(tapManager.autoPlayRunnable);
                String name = tapManager.getLyricsHtml();
                String trackType = tapManager.getTrackType();
                new StringBuilder("doAmplitudePlayerPlaylistTrackTap - name: ").append(name).append(", type: ")
                        .append(trackType);
                try {
                    Amplitude.getInstance()
                            .logEvent("PlayerPlaylistTrackTap", new JSONObject().put("name", name).put("type", trackType));
                } catch (JSONException e) {
                    new StringBuilder("PlayerPlaylistTrackTap e = ").append(e);
                }
                tapManager.setAutoPlay(false);
                break;
            }
        }

        final PlaybackController playbackController = app.playbackController;
        LyricsManager.getInstance().setLoading(true);
        SongType type;
        // A resource id of 0 marks a URI-based track; any other value, -1 included, takes the
        // bundled-resource path, where -1 skips loading and leaves audioPlayer.url from the
        // previous track.
        if (LyricsManager.getInstance().getResourceId() == 0) {
            type = SongType.SONG_TYPE_URI;
        } else {
            type = SongType.SONG_TYPE_ID;
        }

        // The title is read before the contexts are reset and is passed to the SoundCloud task;
        // with an empty song list it stays null.
        String currentSong = null;
        LyricsManager lyricsManager = LyricsManager.getInstance();
        if (!lyricsManager.songs.isEmpty()) {
            currentSong = lyricsManager.songs.get(lyricsManager.currentIndex).title;
        }

        // Reset playback context
        if (playbackController.songTracking) {
            playbackController.stopMyMusic();
        }
        if (playbackController.rewardTracking) {
            playbackController.stopReward();
        }
        if (playbackController.radioTracking) {
            playbackController.stopRadio();
        }
        if (playbackController.localTracking) {
            playbackController.stopAlbumSong();
        }
        if (playbackController.streamTracking) {
            playbackController.stopScStream();
        }
        if (playbackController.spotifyTracking) {
            playbackController.stopSpotify();
        }
        if (playbackController.previewTracking) {
            playbackController.stopSpotifyPreview();
        }
        updateLyrics();

        // Single-track mode hands playback to LyricsManager.playSingleTrack and leaves
        // currentPlayer and the AudioPlayer as they are, with the play icon showing.
        final boolean singleMode = LyricsManager.getInstance().isSingleTrackMode();
        if (singleMode) {
            app.setMusicPlaying(false);
            setPlayState("play");
            LyricsManager.getInstance().playSingleTrack();
        } else {
            // EXO is set before the source is known, so SoundCloud and Spotify-preview paths also
            // run as EXO; playSpotifyUri switches to SPOTIFY only when it succeeds.
            setCurrentPlayer(PlayerType.EXO);
            playMode = PlayMode.BASIC;

            if (type == SongType.SONG_TYPE_ID) {
                final int resourceId = LyricsManager.getInstance().getResourceId();
                String filePath = "";
                if (resourceId != -1) {
                    // The cache name is the resource entry name plus ".mp3"; for example, entry
                    // "track01" maps to filesDir/track01.mp3. Because deleteCachedFile ran
                    // earlier, replaying the same resource decrypts it again.
                    final String newFileName = getResources().getResourceEntryName(resourceId) + ".mp3";
                    filePath = getFilesDir() + "/" + newFileName;
                    cachedFile = new File(filePath);
                    if (!cachedFile.exists()) {
                        AESDecrypt decrypt = AESDecrypt.getInstance();
                        try {
                            String decryptedName = decrypt.context.getApplicationContext().getResources().getResourceEntryName(resourceId)
                                    + ".mp3";
                            AssetFileDescriptor descriptor = decrypt.context.getApplicationContext().getResources()
                                    .openRawResourceFd(resourceId);
                            if (descriptor != null) {
                                FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                                // A raw resource is opened as a slice of the package file, so the
                                // native decoder needs the slice's start offset and length, not
                                // the descriptor alone.
                                int offset = (int) descriptor.getStartOffset();
                                int length = (int) descriptor.getLength();
                                String outputPath = decrypt.context.getFilesDir() + "/" + decryptedName;
                                new StringBuilder("OpenSSL: Decrypting file fd:").append(fileDescriptor);
                                int decodeResult;
                                if (fileDescriptor.valid()) {
                                    decodeResult = decrypt.decodeFileFdFromJNI(outputPath, fileDescriptor, offset, length);
                                } else {
                                    new StringBuilder("ERROR*** File fd does not exist:").append(fileDescriptor);
                                    decodeResult = -1;
                                }
                                // A failed decode is only logged; the URL is still set below and
                                // preparePlayback still runs.
                                if (decodeResult == -1) {
                                    Log.e("AESDecrypt", "decryptMp3 failed");
                                }
                                descriptor.close();
                            }
                        } catch (IOException e) {
                            Log.e("AESDecrypt", "decryptMp3 - IOException - ex: " + e);
                        }
                    }
                    // Produces a file URI from the absolute cache path, which is the form
                    // AudioPlayer.url takes for local media here.
                    String songPath = Uri.fromFile(new File(filePath)).toString();
                    audioPlayer.url = songPath;
                    playbackController.setSongIndex(LyricsManager.getInstance().currentIndex);
                }
            } else if (type == SongType.SONG_TYPE_URI) {
                LyricsManager instance = LyricsManager.getInstance();
                String sourceType = "";
                if (!instance.songs.isEmpty()) {
                    sourceType = instance.songs.get(instance.currentIndex).sourceType;
                }
                String songPath = LyricsManager.getInstance().getSongPath();

                // Source type "2" is the radio path and needs a network; offline, it shows a toast
                // and advances with autoplay on. Otherwise it zeroes the labels and bar and starts
                // radio tracking, and preparePlayback below starts the stream.
                if ("2".equals(sourceType)) {
                    if (!app.isNetworkAvailable()) {
                        showToast(getString(R.string.err_no_internet));
                        onPlaybackFailed(true);
                        return;
                    }
                    playMode = PlayMode.RADIO;
                    elapsedText.setText("0");
                    durationText.setText("0");
                    seekBar.setProgress(0);

                    audioPlayer.url = songPath;
                    setPlayState("pause");
                    playbackController.startRadio();
                } else if ("3".equals(sourceType)) {
                    // Spotify
                    if (!playSpotifyUri(songPath)) {
                        // Full Spotify playback failed, so the stored token is reloaded. If the
                        // Spotify app is installed, login runs from the app; otherwise it runs
                        // from the web when a token is stored with mode "From_Web". Either login
                        // reports back through onSpotifyEvent. With neither, the preview is tried,
                        // and if that also fails the track is skipped.
                        SpotifyManager manager = SpotifyManager.getInstance();
                        manager.accessToken = PreferenceManager.getDefaultSharedPreferences(manager.activity).getString("spotifyAccessToken", "");
                        boolean showAuth = false;
                        if (SpotifyManager.isSpotifyInstalled()) {
                            manager.login(LoginMode.MODE_FROM_APP);
                            showAuth = true;
                        } else if (!TextUtils.isEmpty(manager.accessToken) && "From_Web".equals(
                                PreferenceManager.getDefaultSharedPreferences(manager.activity).getString("spotifyAccessTokenMode", ""))) {
                            manager.login(LoginMode.MODE_FROM_WEB);
                            showAuth = true;
                        }
                        if (showAuth || playSpotifyPreview(LyricsManager.getInstance().getPreviewUrl())) {
                            return;
                        }
                        onPlaybackFailed(true);
                    }
                    return;
                } else if (SongSourceChecker.isSoundCloud(songPath)) {
                    // When autoStop is set, a SoundCloud track is not resolved at all. Otherwise
                    // PlaySoundCloudTask resolves it asynchronously from the path and title, so
                    // this branch returns before the common preparePlayback.
                    if (!autoStop) {
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.setPlaying(false);
                            setPlayState("play");
                        }
                        if (app.isNetworkAvailable()) {
                            new PlaySoundCloudTask(this).execute(new String[]{songPath, currentSong});
                        } else {
                            showToast(getString(R.string.err_no_internet));
                            onPlaybackFailed(true);
                        }
                    }
                    return;
                } else if (songPath.startsWith("http://") || songPath.startsWith("https://")) {
                    instance = LyricsManager.getInstance();
                    String streamUrl = "";
                    if (!instance.songs.isEmpty()) {
                        streamUrl = instance.songs.get(instance.currentIndex).streamUrl;
                    }
                    if (!TextUtils.isEmpty(streamUrl)) {
                        Uri uri = Uri.parse(streamUrl);
                        audioPlayer.url = uri.toString();
                        playbackController.setSongIndex(LyricsManager.getInstance().currentIndex);
                    }
                } else {
                    // Anything else is taken as a local file path; a path containing "rewardsong"
                    // starts reward tracking, any other starts my-music tracking.
                    String filePath = Uri.fromFile(new File(songPath)).toString();
                    audioPlayer.url = filePath;
                    if (songPath.contains("rewardsong")) {
                        playbackController.startReward();
                    } else {
                        playbackController.startMyMusic();
                    }
                }
            }
            // autoStop selects the track without starting it: the engine is stopped, the play icon
            // shown and progress updates halted.
            if (autoStop) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.setPlaying(false);
                }
                setPlayState("play");
                handler.removeCallbacks(progressUpdater);

            } else {
                preparePlayback();
            }
        }
    }

    private void showToast(String message) {
        try {
            // On the first call toast is null, so this line throws and the catch creates the
            // Toast; later calls reuse it with new text instead of queuing another toast.
            toast.getView().isShown();
            toast.setText(message);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
            toast = ToastUtil.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    final void preparePlayback() {
        // A new listener replaces the previous one on every start. onError advances with autoplay
        // forced on; state value 5 advances without changing autoplay.
        audioPlayer.listener = new PlaybackListener() {

            @Override
            public void onError() {
                Log.e(TAG, "setAndStartPlay - onError");
                onPlaybackFailed(true);
            }

            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    case 5: {
                        MusicService.this.onPlaybackFailed(false);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        // playbackMode is reset to NONE here, so callers that need another mode, such as
        // playSpotifyPreview, must set it after this call returns.
        audioPlayer.setPlaying(true);
        audioPlayer.playbackMode = PlaybackMode.NONE;
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setOnSeekBarChangeListener(this);
        }
        elapsedText.setText(formatTime(0));
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 1000);

        playButton.setImageResource(R.drawable.cover_pause);

        app.setMusicPlaying(true);

        // Saves LyricsManager's lyrics mode under "lyrics" with apply, which writes
        // asynchronously.
        prefsEditor.putInt("lyrics", LyricsManager.getInstance().getLyricsMode());
        prefsEditor.apply();

        sendBroadcast(new Intent(getPackageName() + IntentActions.INTENT_UPDATE_UI));
        notificationViews.setInt(R.id.notifyNormalPlay, "setImageResource", R.drawable.noti_pause);
    }

    /**
     * Does network I/O on the calling thread, so it must run off the main thread, where Android
     * rejects network access.
     */
    public static boolean pingUrl(String urlAddress) {
        // Only a leading "https" is rewritten to "http"; the request is a HEAD with 500 ms connect
        // and read timeouts.
        urlAddress = urlAddress.replaceFirst("^https", "http");
        boolean reachable = false;
        try {
            URL url = new URL(urlAddress);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setConnectTimeout(500);
            urlc.setReadTimeout(500);
            int responseCode;
            try {
                urlc.setRequestMethod("HEAD");
                responseCode = urlc.getResponseCode();
            } finally {
                urlc.disconnect();
            }
            new StringBuilder("ping - responseCode: ").append(responseCode).append(", url: ").append(urlAddress);
            // Codes 200 to 399 count as reachable: 301 gives true, 404 gives false. A timeout,
            // malformed URL or other IOException also yields false.
            if (200 <= responseCode && responseCode <= 399) {
                reachable = true;
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        }
        return reachable;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops updates while the thumb is dragged, so the timer does not move it under the user's
        // finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek-bar position is in milliseconds because progressUpdater sets the max to the
        // duration in ms; the updater restarts after one second.
        handler.removeCallbacks(progressUpdater);
        if (currentPlayer == PlayerType.EXO) {
            if (playMode != PlayMode.RADIO) {
                AudioPlayer player = audioPlayer;
                int progress = seekBar.getProgress();
                if (player.engine != null) {
                    player.engine.seekTo(progress);
                }
            }
        } else if (currentPlayer == PlayerType.SPOTIFY) {
            int progress = seekBar.getProgress();
            // A target of 0 is raised to 1 ms before the Spotify seek.
            if (progress == 0) progress = 1;
            SpotifyManager spotifyManager = SpotifyManager.getInstance();
            if (spotifyManager.player != null) {
                spotifyManager.player.seekToPosition(spotifyManager, progress);
            }
        }
        handler.postDelayed(progressUpdater, 1000);
    }

    /**
     * Minutes and zero-padded seconds, with no hour field. For example, 125000 ms gives 2 minutes
     * and 125-120=5 seconds, so "2:05"; 3725000 ms gives "62:05".
     */
    private static String formatTime(long time) {
        String mp3Duration = String.format(Locale.US, "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(time), TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
        return mp3Duration;
    }

    static void noOp() {
    }

    private static void setCurrentPlayer(final PlayerType player) {
        new StringBuilder("setCurrentPlayer - player: ").append(player);
        currentPlayer = player;
    }

    public static PlayerType getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Advances by clicking the next button, so a failure takes the same path as a user skip.
     * autoPlay true forces LyricsManager autoplay on first; false leaves it as it was. Before
     * initialize nextButton is null and nothing happens.
     */
    void onPlaybackFailed(boolean autoPlay) {
        if (autoPlay) {
            LyricsManager.getInstance().setAutoPlay(true);
        }
        isUserTriggered = false;
        if (nextButton != null) nextButton.performClick();
    }

    /**
     * Reschedules itself every 1000 ms at the end of run. An exception before that point ends the
     * chain until preparePlayback, playSpotifyUri or a seek posts it again.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            try {
                int duration = 0;
                if (getCurrentPlayer() == PlayerType.EXO) {
                    if (playMode != PlayMode.RADIO) {
                        if (audioPlayer.engine != null) {
                            duration = (int) audioPlayer.engine.exoPlayer.getDuration();
                        }
                        int position = 0;
                        if (audioPlayer.engine != null) {
                            position = (int) audioPlayer.engine.exoPlayer.getCurrentPosition();
                        }

                        seekBar.setProgress(position);
                        elapsedText.setText(formatTime(position));

                        // Fade the preview out during its last three seconds
                        if (audioPlayer.playbackMode == PlaybackMode.SPOTIFY_PREVIEW && position >= duration - 3000) {
                            // When a preview is within its last 3000 ms, a fade-out over the time
                            // left is scheduled; for example, duration 30000 and position 27500
                            // give a 2500 ms fade. Resetting the mode to NONE makes this happen
                            // only once per preview.
                            int timeRemaining = (duration - position);
                            AudioPlayer player = audioPlayer;
                            if (player.engine != null) {
                                float volume = player.getVolume();
                                player.handler.postDelayed(new AudioPlayer.FadeOutRunnable(player, timeRemaining, volume), 100L);
                            }
                            audioPlayer.playbackMode = PlaybackMode.NONE;
                        }
                    }
                } else if (getCurrentPlayer() == PlayerType.SPOTIFY) {
                    // For Spotify, the duration comes from the current track's metadata and the
                    // position from the playback state, and the elapsed label uses
                    // SpotifyManager's own formatter.
                    SpotifyManager durationManager = SpotifyManager.getInstance();
                    if (durationManager.player != null) {
                        duration = (int) durationManager.player.getMetadata().currentTrack.durationMs;
                    }
                    SpotifyManager progressManager = SpotifyManager.getInstance();
                    if (progressManager.player != null) {
                        PlaybackState playbackState = progressManager.player.getPlaybackState();
                        elapsedText.setText(SpotifyManager.formatTime(playbackState.positionMs));
                        seekBar.setProgress((int) playbackState.positionMs);
                    }
                }

                // Radio and a missing engine leave duration 0, so the bar max becomes 0 and the
                // label shows "0:00".
                seekBar.setMax(duration);
                durationText.setText(formatTime(duration));
                handler.postDelayed(this, 1000);
            } catch (Exception e) {
                Log.e(TAG, "UpdateSongTime - e: " + e);
            }
        }
    };

    /**
     * Received signal to choose local or spotify music.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpotifyEvent(StateHolder event) {
        // Runs on the main thread. Login or auth success retries full Spotify playback of the
        // current path, and failure of either falls back to the preview. A playback error advances
        // with autoplay forced on, and the end of context advances without forcing it. Any other
        // state is ignored.
        final PlayerEvent2 type = event.state;
        new StringBuilder("onSpotifyLoginEvent - type: ").append(type);
        switch (type) {
            case AUTH_OK:
            case LOGIN_OK: {
                String songPath = LyricsManager.getInstance().getSongPath();
                boolean failed = !playSpotifyUri(songPath);
                if (failed) {
                    onPlaybackFailed(true);
                }
                break;
            }

            case AUTH_NG:
            case LOGIN_NG: {
                String previewUrl = LyricsManager.getInstance().getPreviewUrl();
                boolean failed = !playSpotifyPreview(previewUrl);
                if (failed) {
                    onPlaybackFailed(true);
                }
                break;
            }

            case ERROR_PLAYBACK: {
                onPlaybackFailed(true);
                break;
            }

            case END_OF_CONTEXT: {
                onPlaybackFailed(false);
                break;
            }

            default: {
                break;
            }
        }
    }
}
