package mobi.quarador.music.standard.service;

/**
 * The player that holds the current track: none yet, the ExoPlayer-based AudioPlayer, or Spotify.
 */
public enum PlayerType {
    NONE,
    EXO,
    SPOTIFY
}
