package mobi.quarador.music.aggregate;

/** An exclusive video of the artist on YouTube, as listed in the exclusive tab; type "1" marks an ad row. */
public final class YouTubeVideo {
    public String id;
    public String title;
    public String content;
    public String type;
    public long viewCount;
    /** The medium thumbnail failed to load, so the default one is shown. */
    public boolean useFallbackThumbnail;
}
