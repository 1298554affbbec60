// Stands in for Netroid's RequestQueue under its obfuscated name: the served Volley RequestQueue, without a cache.
package com.duowan.mobile.netroid;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.duowan.mobile.netroid.d.a_2;

public class p extends RequestQueue {
    public p(a_2 network, byte unused) {
        super(new NoCache(), network);
    }

    /** start */
    public void a() {
        start();
    }
}
