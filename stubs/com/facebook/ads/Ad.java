// Stands in for Audience Network's Ad: an ad that a listener hears about.
package com.facebook.ads;

public interface Ad {
}
