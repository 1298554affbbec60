// Stands in for the vendor tracking SDK's EventBuilder: collects an event's properties for the tracker that sends it.
package com.tracking;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventBuilder {
    public final JSONObject properties = new JSONObject();

    private EventBuilder put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public EventBuilder postId(long postId) {
        return put("postid", postId);
    }

    public EventBuilder isBoosted(boolean boosted) {
        return put("boosted", boosted);
    }

    public EventBuilder hasEnoughStars(boolean enoughStars) {
        return put("enoughstars", enoughStars);
    }

    public EventBuilder itemName(String itemName) {
        return put("itemname", itemName);
    }

    public EventBuilder postView(long postId, TrafficSource source) {
        return postId(postId).put("source", source.name());
    }
}
