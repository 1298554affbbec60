// Stands in for the vendor analytics SDK's UserSession: user flags the SDK reports with its events.
package com.analytics;

public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public boolean vip;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }
}
