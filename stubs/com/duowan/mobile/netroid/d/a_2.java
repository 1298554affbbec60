// Stands in for Netroid's BasicNetwork under its obfuscated name: the served Volley BasicNetwork over the given stack.
package com.duowan.mobile.netroid.d;

import com.android.volley.toolbox.BasicNetwork;
import com.duowan.mobile.netroid.c.c_2;

public class a_2 extends BasicNetwork {
    public a_2(c_2 stack, String defaultCharset) {
        super(stack);
    }
}
