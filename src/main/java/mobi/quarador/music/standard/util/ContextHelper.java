package mobi.quarador.music.standard.util;

/** The app's pages and the social media the social tab shows, each with the name analytics and the pager use. */
public enum ContextHelper {
    Notzz("Notzz"), Action("Action"), SocialMedia("SocialMedia"), Image("Image"),
    LocalYoutube("LocalYoutube"), Exclusive("Exclusive"), FaceBook("FaceBook"), Twitter("Twitter"),
    Instagram("Instagram"), Youtube("Youtube"), WebLink("WebLink"), Analytics("Analytics"), LocalWebView("LocalWebView");

    public final String pageName;

    ContextHelper(String pageName) {
        this.pageName = pageName;
    }
}
