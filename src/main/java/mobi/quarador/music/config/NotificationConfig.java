/*
 * Gson model of the "notification" section. is_pubnub is an int and reads 0 when absent;
 * publishKey and subscribeKey stay null.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class NotificationConfig {
    @SerializedName("is_pubnub")
    @Expose
    public int isPubnub;

    @SerializedName("publishKey")
    @Expose
    public String publishKey;

    @SerializedName("subscribeKey")
    @Expose
    public String subscribeKey;
}
