// Stands in for MoPub's MoPubErrorCode: why a banner did not load.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
