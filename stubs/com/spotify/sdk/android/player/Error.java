// Stands in for the Spotify SDK's Error: why an operation failed; the stand-in player's operations do not fail.
package com.spotify.sdk.android.player;

public enum Error {
}
