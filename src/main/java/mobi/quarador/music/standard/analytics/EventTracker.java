package mobi.quarador.music.standard.analytics;

import com.amplitude.api.Amplitude;
import com.analytics.EventBuilder;
import com.analytics.EventProperties;
import com.analytics.UserSession;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

import org.json.JSONObject;

/**
 * The screens' event tracker (SysApplication.tracker): sends an event, with the properties that the
 * analytics builders gather, through Amplitude.
 */
public final class EventTracker {

    public void track(String event) {
        Amplitude.getInstance().logEvent(event);
    }

    public void track(String event, EventBuilder builder) {
        send(event, builder.properties);
    }

    public void track(String event, com.tracking.EventBuilder builder) {
        send(event, builder.properties);
    }

    public void track(String event, EventProperties properties) {
        send(event, properties.properties);
    }

    /** Sends the event now rather than with the next batch. */
    public void trackImmediate(String event, EventProperties properties) {
        track(event, properties);
        flush();
    }

    public void flush() {
        Amplitude.getInstance().uploadEvents();
    }

    /** Sends the user's VIP flag again after the profile changed it. */
    public void refresh() {
        AnalyticsTracker.setUserProperty("VIP", String.valueOf(UserSession.getInstance().vip));
        AnalyticsTracker.flush();
    }

    private static void send(String event, JSONObject properties) {
        Amplitude.getInstance().logEvent(event, properties);
    }
}
