// Stands in for Netroid's RequestQueue: the served Volley RequestQueue, without a cache.
package com.duowan.mobile.netroid;

import com.android.volley.toolbox.NoCache;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;

public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(BasicNetwork network) {
        super(new NoCache(), network);
    }
}
