package mobi.quarador.music.standard.util.amplitude.tracking;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

/** Adds up the time the user spends scrolling the feed, in seconds, as a user property. */
public final class FeedTimeTracker {
    static final long MAX_GAP_MS = 60 * 1000L;
    private static FeedTimeTracker instance;

    long lastTime;
    long totalMs;

    public static synchronized FeedTimeTracker getInstance() {
        if (instance == null) instance = new FeedTimeTracker();
        return instance;
    }

    /** A feed row came into view: the time since the last one counts, unless the user was away over a minute. */
    public synchronized void trackTime() {
        long now = System.currentTimeMillis();
        if (lastTime > 0 && now - lastTime <= MAX_GAP_MS) totalMs += now - lastTime;
        lastTime = now;
        AnalyticsTracker.setUserProperty("Feed_Time", String.valueOf(totalMs / 1000));
    }
}
