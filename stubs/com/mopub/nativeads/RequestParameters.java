// Stands in for MoPub's RequestParameters: an ad request's targeting, which no ad network gets.
package com.mopub.nativeads;

public final class RequestParameters {
    private RequestParameters() {
    }

    public static final class Builder {
        /** No ad network is asked, so the keywords are not kept. */
        public Builder keywords(String keywords) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
