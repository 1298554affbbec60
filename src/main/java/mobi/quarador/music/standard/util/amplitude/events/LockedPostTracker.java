package mobi.quarador.music.standard.util.amplitude.events;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

/** Counts, as a user property, the taps on posts locked to subscribers. */
public final class LockedPostTracker {
    private static LockedPostTracker instance;

    public static synchronized LockedPostTracker getInstance() {
        if (instance == null) instance = new LockedPostTracker();
        return instance;
    }

    public void track() {
        AnalyticsTracker.increment("CLICKED_LOCKED_POST");
        AnalyticsTracker.flush();
    }
}
