package mobi.quarador.music.standard.util.amplitude.client;

import com.amplitude.api.Amplitude;

/** The Amplitude client as the screens use it: uploads the logged events now rather than in the next batch. */
public final class AmplitudeTracker {
    private static AmplitudeTracker instance;

    public static synchronized AmplitudeTracker getInstance() {
        if (instance == null) instance = new AmplitudeTracker();
        return instance;
    }

    public void flush() {
        Amplitude.getInstance().uploadEvents();
    }
}
