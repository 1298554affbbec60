/*
 * Plays one track at a time through the platform MediaPlayer, held in an Engine that setPlaying
 * creates through load whenever url differs from the loaded track. Loading releases the previous
 * engine, reports state 3 and prepares asynchronously. The prepared callback reports 4 and starts
 * playback if play was asked for meanwhile; completion reports 5, and errors go to notifyError.
 * The volume field outlives engines and is applied to each new one, while the two fade runnables
 * change it step by step on the main-thread handler. init supplies the context that load passes to
 * setDataSource.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import mobi.quarador.music.standard.playback.PlaybackMode;

/**
 * The music player of MusicService: plays the track at url, tells the listener of its state
 * (3 buffering, 4 ready, 5 ended, as the player states go) and of errors, and fades the volume
 * in and out.
 */
public final class AudioPlayer {
    public static AudioPlayer instance;

    Context context;
    /** The track to play; setPlaying(true) loads it when it is new. */
    public String url;
    public PlaybackMode playbackMode = PlaybackMode.NONE;
    public PlaybackListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Engine engine;
    /**
     * Current volume, kept across engines so that load applies it to each new player.
     */
    float volume = 1f;

    /** The playing engine: the platform media player for one loaded track. */
    public static final class Engine {
        public final MediaPlayer exoPlayer = new MediaPlayer();
        final String url;
        /**
         * Set only by the prepared callback; start, pause and seek are skipped before it, since
         * the player cannot take them earlier.
         */
        boolean prepared;
        boolean startWhenPrepared;

        Engine(String url) {
            this.url = url;
        }

        public void seekTo(int positionMs) {
            if (prepared) exoPlayer.seekTo(positionMs);
        }
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) instance = new AudioPlayer();
        return instance;
    }

    public void init(Context appContext) {
        context = appContext;
    }

    public boolean isPlaying() {
        return engine != null && engine.prepared && engine.exoPlayer.isPlaying();
    }

    /** Plays (loading url first when it is not the loaded track) or pauses. */
    public void setPlaying(boolean play) {
        if (!play) {
            if (engine != null) {
                engine.startWhenPrepared = false;
                if (engine.prepared && engine.exoPlayer.isPlaying()) engine.exoPlayer.pause();
            }
            return;
        }
        // Loads when nothing is loaded or url names another track; a null url with a loaded engine
        // resumes that engine.
        if (engine == null || url != null && !url.equals(engine.url)) load();
        // load leaves no engine when url is null or the data source fails.
        if (engine == null) return;
        if (engine.prepared) engine.exoPlayer.start();
        else engine.startWhenPrepared = true;
    }

    void load() {
        release();
        if (url == null) return;
        // The listeners below capture this engine rather than the field, so the prepared flag
        // lands on the engine they belong to.
        final Engine loading = new Engine(url);
        engine = loading;
        MediaPlayer player = loading.exoPlayer;
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setVolume(volume, volume);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                loading.prepared = true;
                notifyState(4);
                if (loading.startWhenPrepared) mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                notifyState(5);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyError();
                // Returning true marks the error handled, so the player does not go on to call the
                // completion listener and report 5.
                return true;
            }
        });
        try {
            player.setDataSource(context, android.net.Uri.parse(url));
            notifyState(3);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("AudioPlayer", "cannot load " + url + ": " + e);
            release();
            notifyError();
        }
    }

    void notifyState(int state) {
        if (listener != null) listener.onStateChanged(state);
    }

    void notifyError() {
        if (listener != null) listener.onError();
    }

    public void release() {
        if (engine != null) {
            engine.exoPlayer.release();
            engine = null;
        }
    }

    public float getVolume() {
        return volume;
    }

    void setVolume(float level) {
        volume = level;
        if (engine != null) engine.exoPlayer.setVolume(level, level);
    }

    /** Raises the volume from silence to the target in ten steps, 100 ms apart. */
    public static final class FadeInRunnable implements Runnable {
        final AudioPlayer player;
        final float target;
        int step;

        public FadeInRunnable(AudioPlayer player, float target) {
            this.player = player;
            this.target = target;
        }

        @Override
        public void run() {
            step++;
            // With target 0.8 the steps give 0.08, 0.16 and so on up to 0.8 at step 10; min caps
            // the level if it runs again.
            player.setVolume(target * Math.min(step, 10) / 10f);
            if (step < 10) player.handler.postDelayed(this, 100);
        }
    }

    /** Lowers the volume to silence over the time left of the track, then restores it for the next one. */
    public static final class FadeOutRunnable implements Runnable {
        final AudioPlayer player;
        final int durationMs;
        final float start;
        int elapsedMs;

        public FadeOutRunnable(AudioPlayer player, int durationMs, float start) {
            this.player = player;
            // At least 100 ms, so durationMs is never zero in the division below; a duration up to
            // 100 ends at the first run.
            this.durationMs = Math.max(durationMs, 100);
            this.start = start;
        }

        @Override
        public void run() {
            elapsedMs += 100;
            if (elapsedMs >= durationMs) {
                player.setVolume(0f);
                // Sets the field without touching the player, which stays silent until the next
                // load applies the restored level.
                player.volume = start;
                return;
            }
            // With 1000 ms and start 1, the runs give 0.9, 0.8 and down to 0.1 before the last one
            // silences it.
            player.setVolume(start * (durationMs - elapsedMs) / durationMs);
            player.handler.postDelayed(this, 100);
        }
    }
}
