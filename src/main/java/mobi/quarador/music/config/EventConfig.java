/*
 * Gson model for the event queue size and frequency keys; the Integer fields stay null when a key
 * is absent.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class EventConfig {
    @SerializedName("event_queue_size")
    @Expose
    public Integer eventQueueSize;
    @SerializedName("event_queue_freq")
    @Expose
    public Integer eventQueueFreq;
}
