// Stands in for Play services' GoogleApiClient.Builder under its obfuscated name.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class q {
    private final List<s> failedListeners = new ArrayList<>();

    public q(Context context) {
    }

    /** Connection callbacks are never called: connecting always fails. */
    public q a(r callbacks) {
        return this;
    }

    public q a(s listener) {
        failedListeners.add(listener);
        return this;
    }

    public q a(Api api) {
        return this;
    }

    public q a(Scope scope) {
        return this;
    }

    /** build */
    public p b() {
        return new p(failedListeners);
    }
}
