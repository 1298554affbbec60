// Stands in for Gson's Gson under its obfuscated name, handing on to the served Gson.
package com.google.gson;

import java.lang.reflect.Type;

public final class e {
    private final Gson gson;

    e(Gson gson) {
        this.gson = gson;
    }

    public String a(Object src) {
        return gson.toJson(src);
    }

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
