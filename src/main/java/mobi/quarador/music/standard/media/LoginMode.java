package mobi.quarador.music.standard.media;

/** How a Spotify login goes: through the installed Spotify app, or with a token from the web login. */
public enum LoginMode {
    MODE_FROM_APP, MODE_FROM_WEB
}
