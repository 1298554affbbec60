package mobi.quarador.music.standard.playback;

/** What the player plays, for the listening-time reports; the audio player also marks a Spotify preview with it. */
public enum PlaybackMode {
    NONE, MY_MUSIC, ALBUM_SONG, SC_STREAM, TYPE_FROM_REWARD, LIST_RADIO, SPOTIFY, SPOTIFY_PREVIEW
}
