package mobi.quarador.music.standard.listener;

/**
 * Asks the comment keyboard's owner to close it.
 */
public interface OnCloseRequestListener {
    void onCloseRequested();
}
