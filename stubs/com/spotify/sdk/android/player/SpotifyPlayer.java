// Stands in for the Spotify SDK's player: no audio reaches Spotify, but it keeps the track, the position and the play state as a player would.
package com.spotify.sdk.android.player;

import android.os.SystemClock;

public class SpotifyPlayer implements Player {
    private String uri;
    private boolean playing;
    /** The position when playback last started or stopped. */
    private long positionMs;
    private long startedAt;

    public synchronized void playUri(OperationCallback callback, String uri, int index, int positionMs) {
        this.uri = uri;
        this.positionMs = positionMs;
        this.startedAt = SystemClock.elapsedRealtime();
        this.playing = true;
        done(callback);
    }

    public synchronized void pause(OperationCallback callback) {
        positionMs = position();
        playing = false;
        done(callback);
    }

    public synchronized void resume(OperationCallback callback) {
        if (!playing) {
            startedAt = SystemClock.elapsedRealtime();
            playing = true;
        }
        done(callback);
    }

    public synchronized void seekToPosition(OperationCallback callback, int positionMs) {
        this.positionMs = positionMs;
        this.startedAt = SystemClock.elapsedRealtime();
        done(callback);
    }

    public synchronized PlaybackState getPlaybackState() {
        return new PlaybackState(playing, position());
    }

    public synchronized Metadata getMetadata() {
        return new Metadata(uri == null ? null : new Metadata.Track(uri, 0));
    }

    private long position() {
        return playing ? positionMs + SystemClock.elapsedRealtime() - startedAt : positionMs;
    }

    private static void done(OperationCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
