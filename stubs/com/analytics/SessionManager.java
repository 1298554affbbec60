// Stands in for the vendor analytics SDK's SessionManager: session flags the SDK reports with its events.
package com.analytics;

public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public boolean autoSubscribe;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }
}
