// Stands in for the vendor tracking SDK's EventBuilder: the analytics EventBuilder with the tracking SDK's own property names.
package com.tracking;

public final class EventBuilder extends com.analytics.EventBuilder {
    @Override
    public EventBuilder postId(long postId) {
        super.postId(postId);
        return this;
    }

    public EventBuilder isBoosted(boolean boosted) {
        boosted(boosted);
        return this;
    }

    public EventBuilder hasEnoughStars(boolean enoughStars) {
        enoughStars(enoughStars);
        return this;
    }

    public EventBuilder itemName(String itemName) {
        put("itemname", itemName);
        return this;
    }

    public EventBuilder postView(long postId, TrafficSource source) {
        postId(postId).put("source", source.name());
        return this;
    }
}
