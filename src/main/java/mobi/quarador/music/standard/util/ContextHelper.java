package mobi.quarador.music.standard.util;

/** The app's pages and the social media the social tab shows, each with the name analytics and the pager use. */
public enum ContextHelper {
    Notzz, Action, SocialMedia, Image, LocalYoutube, Exclusive, FaceBook, Twitter, Instagram, Youtube, WebLink,
    Analytics, LocalWebView;

    /** The constant's own name. */
    public final String pageName = name();
}
