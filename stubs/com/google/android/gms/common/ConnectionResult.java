// Stands in for Play services' ConnectionResult: that a client could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {
}
