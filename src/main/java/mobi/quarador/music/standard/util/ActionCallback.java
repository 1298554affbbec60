package mobi.quarador.music.standard.util;

/** What a confirm dialog does when its button is tapped. */
public interface ActionCallback {
    void onAction();
}
