// Stands in for OkHttp 2's OkHttpClient under its obfuscated name: the served OkHttpClient does the work.
package com.squareup.okhttp;

public class ac extends OkHttpClient {
    public Pending a(ae request) {
        return new Pending(newCall(request.request));
    }

    /** The call that a(ae) prepares; a(i) enqueues it. */
    public static final class Pending {
        private final Call call;

        Pending(Call call) {
            this.call = call;
        }

        public void a(i callback) {
            call.enqueue(callback);
        }
    }
}
