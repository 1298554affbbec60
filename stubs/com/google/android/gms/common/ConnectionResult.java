// Stands in for Play services' ConnectionResult: why a client could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {
    /** Play services are not on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
