package mobi.quarador.music.standard;

/**
 * The side drawer's help page: a web screen for the "url" extra.
 */
public class WebViewActivityNew extends WebViewActivity {
}
