package mobi.quarador.music.standard.playback;

import android.os.SystemClock;

/**
 * A usage timer: counts the time it runs, split by whether the app was in the foreground (asked
 * of the listener when the timer starts and each time the count is taken).
 */
public final class PlaylistTrack {
    /** Tells the timer whether the app is in the foreground. */
    public interface Listener {
        boolean isForeground();
    }

    Listener listener;
    boolean running;
    boolean foreground;
    long markMs;
    long foregroundMs;
    long backgroundMs;

    public void start(Listener listener) {
        if (running) return;
        this.listener = listener;
        running = true;
        markMs = SystemClock.elapsedRealtime();
        foreground = listener.isForeground();
    }

    public void stop() {
        if (!running) return;
        accumulate();
        running = false;
    }

    boolean isRunning() {
        return running;
    }

    private void accumulate() {
        long now = SystemClock.elapsedRealtime();
        if (running) {
            if (foreground) foregroundMs += now - markMs;
            else backgroundMs += now - markMs;
            foreground = listener.isForeground();
        }
        markMs = now;
    }

    /** The time counted so far, the running span included. */
    public PlayTime collect() {
        accumulate();
        return new PlayTime(foregroundMs / 1000, backgroundMs / 1000);
    }

    public void reset() {
        foregroundMs = 0;
        backgroundMs = 0;
        markMs = SystemClock.elapsedRealtime();
    }
}
