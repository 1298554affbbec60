// Stands in for the vendor tracking SDK's TrafficSource: where the user came from.
package com.tracking;

public enum TrafficSource {
    organic, activity, deeplink
}
