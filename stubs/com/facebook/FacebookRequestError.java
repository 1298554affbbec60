// Stands in for the Facebook SDK's FacebookRequestError: that a Graph request failed.
package com.facebook;

public final class FacebookRequestError {
    FacebookRequestError() {
    }
}
