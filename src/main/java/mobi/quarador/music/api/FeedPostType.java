package mobi.quarador.music.api;

/**
 * What a feed post carries: an articon, a photo or a video.
 */
public enum FeedPostType {
    EMOJIS,
    PHOTO,
    VIDEO
}
