// Stands in for the vendor analytics SDK's EventProperties: an event's properties for the tracker that sends it.
package com.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventProperties {
    public final JSONObject properties = new JSONObject();

    public EventProperties withProperty(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public EventProperties withNotzzId(long notzzId) {
        return withProperty("postid", notzzId);
    }

    public EventProperties withFeedVisible(boolean visible) {
        return withProperty("visible", visible);
    }

    public EventProperties withFanTier(long notzzId, boolean visible, FanTier tier) {
        return withNotzzId(notzzId).withFeedVisible(visible).withProperty("tier", tier.name());
    }
}
