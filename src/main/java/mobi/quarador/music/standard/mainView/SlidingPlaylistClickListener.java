package mobi.quarador.music.standard.mainView;

/**
 * Called when the header's playlist icon is tapped.
 */
public interface SlidingPlaylistClickListener {
    void onSlidingPlaylistClick();
}
