// Stands in for Audience Network's AdError: that no ad came.
package com.facebook.ads;

public final class AdError {
    AdError() {
    }
}
