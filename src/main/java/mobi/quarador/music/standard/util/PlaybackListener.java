package mobi.quarador.music.standard.util;

/** Told by AudioPlayer when playback fails or the player changes state (ExoPlayer's states, 5 = ended). */
public interface PlaybackListener {
    void onError();

    void onStateChanged(int state);
}
