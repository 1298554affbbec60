package mobi.quarador.music.standard.mainView;

/**
 * Called when the header's heart icon is tapped.
 */
public interface HeartClickListener {
    void onHeartClick();
}
