package mobi.quarador.music.api;

/**
 * What a comment or reply carries: text, or an articon (GIF is an articon picked from the
 * keyboard popup).
 */
public enum ReplyType {
    Message,
    Articon,
    GIF
}
