package mobi.quarador.music.config;

/**
 * The emoji section; no key of it is read.
 */
public final class EmojiConfig {
}
