// Stands in for Volley's Response.ErrorListener under its obfuscated name.
package com.android.volley;

public interface o extends Response.ErrorListener {
}
