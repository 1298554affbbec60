package mobi.quarador.music.standard.util;

/** Told when a BaseSlidingLayout has opened. */
public interface DrawerOpenCallback {
    void onDrawerOpened();
}
