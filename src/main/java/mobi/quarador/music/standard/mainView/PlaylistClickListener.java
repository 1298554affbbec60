package mobi.quarador.music.standard.mainView;

/**
 * Called when the play panel's playlist button is tapped.
 */
public interface PlaylistClickListener {
    void onPlaylistClick();
}
