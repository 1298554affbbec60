// Stands in for UserVoice's Config: the feedback site and the fields sent with feedback.
package com.uservoice.uservoicesdk;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class Config {
    private final String site;
    private String email, name;
    private Map<String, String> customFields;

    public Config(String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public void setCustomFields(Map<String, String> customFields) {
        this.customFields = customFields;
    }

    /** Saves this config in prefs under key, as a JSON object named name. */
    public void persist(SharedPreferences prefs, String key, String name) {
        try {
            JSONObject config = new JSONObject().put("site", site).put("email", email).put("name", this.name);
            if (customFields != null) {
                config.put("custom_fields", new JSONObject(customFields));
            }
            prefs.edit().putString(key, new JSONObject().put(name, config).toString()).apply();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
