package mobi.quarador.music.standard.mainView;

/**
 * Called when the sliding playlist drawer has closed.
 */
public interface OnCloseListener {
    void onClose();
}
