package mobi.quarador.music.aggregate;

/** The artist's links that the social tab's buttons open. */
public final class SocialLinks {
    public String twitter;
    public String facebook;
    public String instagram;
    public String youtube;
    public String web;
    public String analytics;
}
