// Stands in for Play services' GoogleApiClient.OnConnectionFailedListener under its obfuscated name.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface s {
    /** onConnectionFailed */
    void a(ConnectionResult result);
}
