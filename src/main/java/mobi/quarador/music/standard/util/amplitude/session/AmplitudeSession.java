package mobi.quarador.music.standard.util.amplitude.session;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

/** The analytics session: begins with the feed and starts anew when the app comes back after 30 idle minutes. */
public final class AmplitudeSession {
    static final long TIMEOUT_MS = 30 * 60 * 1000L;
    private static AmplitudeSession instance;

    long startTime;
    long lastActiveTime;

    public static synchronized AmplitudeSession getInstance() {
        if (instance == null) instance = new AmplitudeSession();
        return instance;
    }

    public void start() {
        long now = System.currentTimeMillis();
        if (startTime == 0 || now - lastActiveTime > TIMEOUT_MS) {
            startTime = now;
            AnalyticsTracker.logEvent("Session_Start");
        }
        lastActiveTime = now;
    }

    public void resume() {
        start();
    }
}
