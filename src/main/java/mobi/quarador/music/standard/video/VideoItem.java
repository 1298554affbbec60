package mobi.quarador.music.standard.video;

/** An item of a list that may carry a video to play in place. */
public interface VideoItem {
    long getId();

    String getVideoUrl();

    String getLiveChannel();
}
