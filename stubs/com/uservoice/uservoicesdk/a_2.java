// Stands in for UserVoice's Config under its obfuscated name: the feedback site and the fields sent with feedback.
package com.uservoice.uservoicesdk;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class a_2 {
    /** the site */
    public final String a;
    /** API key and secret */
    public String d, e;
    /** custom fields */
    public Map<String, String> g;

    public a_2(String site) {
        this.a = site;
    }

    /** Saves this config in prefs under key, as a JSON object named name. */
    public void a(SharedPreferences prefs, String key, String name) {
        try {
            JSONObject config = new JSONObject().put("site", a).put("key", d).put("secret", e);
            if (g != null) {
                config.put("custom_fields", new JSONObject(g));
            }
            prefs.edit().putString(key, new JSONObject().put(name, config).toString()).apply();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
