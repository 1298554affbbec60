// Stands in for the vendor analytics SDK's EventSource: where the user came from.
package com.analytics;

public enum EventSource {
    organic, activity, deeplink
}
