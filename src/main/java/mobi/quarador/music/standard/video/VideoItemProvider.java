package mobi.quarador.music.standard.video;

/** A list adapter whose rows may carry videos. */
public interface VideoItemProvider {
    /** The row's video item, or null when the row has none. */
    VideoItem getVideoAt(int position);
}
