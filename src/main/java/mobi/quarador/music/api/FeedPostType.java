package mobi.quarador.music.api;

/**
 * What a feed post carries: an articon or a photo.
 */
public enum FeedPostType {
    EMOJIS,
    PHOTO
}
