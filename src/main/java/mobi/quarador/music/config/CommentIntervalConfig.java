package mobi.quarador.music.config;

/**
 * The comment_interval section; no key of it is read.
 */
public final class CommentIntervalConfig {
}
