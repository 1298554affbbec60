package mobi.quarador.music.aggregate;

/** Which page a deep link opens. */
public enum PageKind {
    NONE, SINGLE_PAGE, COMMENT_PAGE, REPLY_PAGE
}
