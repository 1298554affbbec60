// Stands in for Volley's Response.Listener under its obfuscated name.
package com.android.volley;

public interface p<T> extends Response.Listener<T> {
}
