package mobi.quarador.music.standard.analytics;

import android.os.Handler;
import android.os.Looper;

/** Uploads the event queue every interval (ms) while it runs; it ticks each second on the main thread. */
public final class TimeCounter {
    long totalElapsed;
    final long interval;
    final Handler handler;

    public TimeCounter(long interval) {
        this.interval = interval;
        this.handler = new TimeCounter$1(this, Looper.getMainLooper());
    }

    public void start() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}
