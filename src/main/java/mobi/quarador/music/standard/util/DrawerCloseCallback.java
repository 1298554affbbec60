package mobi.quarador.music.standard.util;

/** Told when a BaseSlidingLayout has closed. */
public interface DrawerCloseCallback {
    void onDrawerClosed();
}
