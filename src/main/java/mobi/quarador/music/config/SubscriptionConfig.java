/*
 * Gson model of the "subscription" section; both flags are primitives, so a missing key reads as
 * false.
 */
package mobi.quarador.music.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SubscriptionConfig {
    @SerializedName("enable")
    @Expose
    public boolean enabled;
    @SerializedName("subsSku")
    @Expose
    public String subsSku;
    @SerializedName("enable_subscription_button")
    @Expose
    public boolean enableSubscriptionButton;
}
