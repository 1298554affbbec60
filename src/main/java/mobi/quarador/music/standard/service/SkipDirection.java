package mobi.quarador.music.standard.service;

/**
 * Which track playSong picks: the current one, the next, the previous, or the one assigned in the
 * playlist.
 */
public enum SkipDirection {
    NONE,
    UP,
    DOWN,
    ASSIGNED
}
