package mobi.quarador.music.standard.mainView;

/**
 * Called when the header's super fan icon is tapped.
 */
public interface SuperFanClickListener {
    void onSuperFanClick();
}
