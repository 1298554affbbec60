// Stands in for Netroid's BasicNetwork: the served Volley BasicNetwork over the given stack.
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.stack.HttpStack;

public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {
    public BasicNetwork(HttpStack stack, String defaultCharset) {
        super(stack);
    }
}
