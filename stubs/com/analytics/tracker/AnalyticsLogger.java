// Stands in for the vendor analytics SDK's AnalyticsLogger: events are not sent anywhere.
package com.analytics.tracker;

public final class AnalyticsLogger {
    public static final AnalyticsLogger instance = new AnalyticsLogger();

    private AnalyticsLogger() {
    }

    public void logEvent(String event) {
    }
}
