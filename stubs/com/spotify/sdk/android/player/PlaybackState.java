// Stands in for the Spotify SDK's PlaybackState: whether the player plays, and where it is.
package com.spotify.sdk.android.player;

public final class PlaybackState {
    public final boolean isPlaying;
    public final long positionMs;

    PlaybackState(boolean isPlaying, long positionMs) {
        this.isPlaying = isPlaying;
        this.positionMs = positionMs;
    }
}
