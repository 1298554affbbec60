// Stands in for Play services' GoogleApiClient under its obfuscated name: Play services are not here, so connecting fails.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class p {
    private final List<s> failedListeners;

    p(List<s> failedListeners) {
        this.failedListeners = new ArrayList<>(failedListeners);
    }

    /** connect: the failed-connection listeners hear that it failed. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (s listener : failedListeners) {
                    listener.a(new ConnectionResult());
                }
            }
        });
    }
}
