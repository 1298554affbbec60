package mobi.quarador.music.standard.playback;

/** Seconds counted by a timer while the app was in the foreground and in the background. */
public final class PlayTime {
    public long foreground;
    public long background;

    PlayTime(long foreground, long background) {
        this.foreground = foreground;
        this.background = background;
    }
}
