// Stands in for Netroid's HttpStack: a served Volley HttpStack.
package com.duowan.mobile.netroid.stack;

public interface HttpStack extends com.android.volley.toolbox.HttpStack {
}
