package mobi.quarador.music.standard.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.spotify.sdk.android.player.Error;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.SpotifyPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.events.PlayerEvent2;
import mobi.quarador.music.standard.events.StateHolder;

/**
 * Spotify playback of the playlist's Spotify tracks. Full tracks need a Premium session's
 * player; without one, MusicService plays the track's preview. Operation results come back to
 * this manager, which posts failures on the event bus as a StateHolder.
 */
public final class SpotifyManager implements Player.OperationCallback {
    private static SpotifyManager instance;

    /** The Premium session's player; null without a session. */
    public SpotifyPlayer player;
    public boolean isPlaying;
    public int previewCount;
    public String accessToken;
    /** The context the Spotify login runs from. */
    public Context activity;
    final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized SpotifyManager getInstance() {
        if (instance == null) {
            instance = new SpotifyManager();
            instance.activity = SysApplication.getInstance();
        }
        return instance;
    }

    public static SpotifyManager peekInstance() {
        return instance;
    }

    public static boolean isSpotifyInstalled() {
        try {
            SysApplication.getInstance().getPackageManager().getPackageInfo("com.spotify.music", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Signs in to Spotify for full-track playback. A session comes only from the Spotify SDK, which
     * this build has as a stand-in that grants none, so the login is reported failed (LOGIN_NG)
     * and the player falls back to the preview.
     */
    public void login(LoginMode mode) {
        EventBus.getDefault().post(new StateHolder(PlayerEvent2.LOGIN_NG));
    }

    public void togglePlayback() {
        if (player == null) return;
        if (isPlaying) player.pause(this);
        else player.resume(this);
        isPlaying = !isPlaying;
    }

    /** Keeps isPlaying in line with the player, checked each second while a player exists. */
    public void scheduleProgressUpdate() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                if (player == null) return;
                isPlaying = player.getPlaybackState().isPlaying;
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /** "m:ss", e.g. 125000 ms gives "2:05". */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Error error) {
        EventBus.getDefault().post(new StateHolder(PlayerEvent2.ERROR_PLAYBACK));
    }
}
