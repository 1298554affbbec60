// Stands in for the analytics SDK's event properties (obfuscated name).
package com.b;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 {
    public final JSONObject properties = new JSONObject();

    /** Sets the event's name property. */
    public b_2 a(CharSequence name) {
        return a("name", name == null ? null : name.toString());
    }

    public b_2 a(String key, String value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
