/*
 * Keeps one shared tracker whose logAdClick bumps the persisted Ad_Click count and then flushes
 * every gathered user property and the pending events through AnalyticsTracker.
 */
package mobi.quarador.music.standard.util.amplitude.tracking;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

/** Counts, as a user property, the native-ad clicks. */
public final class AmplitudeTracker2 {
    private static AmplitudeTracker2 instance;

    public static synchronized AmplitudeTracker2 getInstance() {
        if (instance == null) instance = new AmplitudeTracker2();
        return instance;
    }

    public void logAdClick() {
        AnalyticsTracker.increment("Ad_Click");
        AnalyticsTracker.flush();
    }
}
