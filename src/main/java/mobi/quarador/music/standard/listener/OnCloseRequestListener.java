package mobi.quarador.music.standard.listener;

/**
 * Told when a popup asks its owner to close it.
 */
public interface OnCloseRequestListener {
    void onCloseRequested();
}
