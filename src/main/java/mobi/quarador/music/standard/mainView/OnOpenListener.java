package mobi.quarador.music.standard.mainView;

/**
 * Called when the sliding playlist drawer has opened.
 */
public interface OnOpenListener {
    void onOpen();
}
