// Stands in for MoPub's RequestParameters: targeting keywords for an ad request.
package com.mopub.nativeads;

public final class RequestParameters {
    private final String keywords;

    private RequestParameters(String keywords) {
        this.keywords = keywords;
    }

    public static final class Builder {
        private String keywords;

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(keywords);
        }
    }
}
