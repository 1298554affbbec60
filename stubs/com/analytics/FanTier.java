// Stands in for the vendor analytics SDK's FanTier: which top-fan slot was tapped.
package com.analytics;

public enum FanTier {
    FAN1, FAN2, FAN3, MORE
}
