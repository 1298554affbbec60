// Stands in for the vendor analytics SDK's EventBuilder: collects an event's properties for the tracker that sends it.
package com.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBuilder {
    public final JSONObject properties = new JSONObject();

    public EventBuilder put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public EventBuilder setName(String name) {
        return put("name", name);
    }

    public EventBuilder postId(long postId) {
        return put("postid", postId);
    }

    public EventBuilder withPostId(long postId) {
        return postId(postId);
    }

    public EventBuilder notzzId(long notzzId) {
        return postId(notzzId);
    }

    public EventBuilder commentId(long commentId) {
        return put("commentid", commentId);
    }

    public EventBuilder withCommentId(long commentId) {
        return commentId(commentId);
    }

    public EventBuilder boosted(boolean boosted) {
        return put("boosted", boosted);
    }

    public EventBuilder enoughStars(boolean enoughStars) {
        return put("enoughstars", enoughStars);
    }

    public EventBuilder menuItem(String menuItem) {
        return put("menuitem", menuItem);
    }

    public EventBuilder source(long postId, long commentId, EventSource source) {
        return postId(postId).commentId(commentId).put("source", source.name());
    }

    public EventBuilder withPortraitTap(long postId, long commentId, PortraitTapType type) {
        return postId(postId).commentId(commentId).put("type", type.name());
    }

    /** An item shown in the feed: a post, or an ad's placement id. */
    public EventBuilder build(Object item) {
        return put("item", String.valueOf(item));
    }

    public EventBuilder build(long postId, int cost) {
        return postId(postId).put("cost", cost);
    }

    public EventBuilder build(long postId, boolean visible, int stars) {
        return postId(postId).put("visible", visible).put("stars", stars);
    }
}
