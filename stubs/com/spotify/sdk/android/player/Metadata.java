// Stands in for the Spotify SDK's Metadata: the track the player holds.
package com.spotify.sdk.android.player;

public final class Metadata {
    /** Null until a track is played. */
    public final Track currentTrack;

    Metadata(Track currentTrack) {
        this.currentTrack = currentTrack;
    }

    public static final class Track {
        public final String uri;
        /** 0: the length of a Spotify track is not known here. */
        public final long durationMs;

        Track(String uri, long durationMs) {
            this.uri = uri;
            this.durationMs = durationMs;
        }
    }
}
