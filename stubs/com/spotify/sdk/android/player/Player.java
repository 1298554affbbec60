// Stands in for the Spotify SDK's Player callbacks.
package com.spotify.sdk.android.player;

public interface Player {
    interface OperationCallback {
        void onSuccess();

        void onError(Error error);
    }
}
