package mobi.quarador.music.standard.service;

/**
 * A seekable track, or a radio stream that has no position to seek to.
 */
public enum PlayMode {
    BASIC,
    RADIO
}
