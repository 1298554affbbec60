package mobi.quarador.music.standard.util.redirect;

/** Told where a post's link leads once its redirect has been followed. */
public interface RedirectListener {
    void onRedirectComplete(String url);
}
