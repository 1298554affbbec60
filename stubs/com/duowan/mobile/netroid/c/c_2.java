// Stands in for Netroid's HttpStack under its obfuscated name: a served Volley HttpStack.
package com.duowan.mobile.netroid.c;

import com.android.volley.toolbox.HttpStack;

public interface c_2 extends HttpStack {
}
