// Stands in for the vendor analytics SDK's PortraitTapType: whose portrait was tapped.
package com.analytics;

public enum PortraitTapType {
    admin, unboosted, boosted
}
