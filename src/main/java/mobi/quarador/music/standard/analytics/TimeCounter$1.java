/*
 * Runs a one-second tick for a TimeCounter. Each message 1 adds 1000 ms to totalElapsed, starts an
 * event upload whenever the interval is reached and posts itself again one second later.
 */
package mobi.quarador.music.standard.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class TimeCounter$1 extends Handler {
    final TimeCounter counter;

    public TimeCounter$1(TimeCounter timeCounter, Looper looper) {
        super(looper);
        this.counter = timeCounter;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                this.counter.totalElapsed = this.counter.totalElapsed + 1000;
                new StringBuilder("Total elapse: ").append(this.counter.totalElapsed);
                // Upload queued events each time the interval has passed
                if (this.counter.totalElapsed >= this.counter.interval) {
                    // Subtracting keeps the remainder; with an interval of 2500, three ticks give
                    // 3000 and leave 500.
                    this.counter.totalElapsed = this.counter.totalElapsed - this.counter.interval;
                    // EventQueue.instance must be non-null by the time a tick reaches the
                    // interval.
                    EventQueue.instance.updateServer();
                }
                // Reposting is what keeps the tick going; message codes other than 1 are ignored.
                this.counter.handler.sendEmptyMessageDelayed(1, 1000);
                return;
            default:
                return;

        }
    }
}
