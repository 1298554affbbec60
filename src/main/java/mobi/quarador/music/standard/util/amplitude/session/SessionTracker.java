package mobi.quarador.music.standard.util.amplitude.session;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

/** Counts, as a user property, how often the user opens a post's fan board. */
public final class SessionTracker {
    private static SessionTracker instance;

    public static synchronized SessionTracker getInstance() {
        if (instance == null) instance = new SessionTracker();
        return instance;
    }

    public void track() {
        AnalyticsTracker.increment("SUPERSTAR_FANBOARD");
        AnalyticsTracker.flush();
    }
}
