package mobi.quarador.music.aggregate;

/** Tells where a playlist track's path points. */
public final class SongSourceChecker {
    public static boolean isSoundCloud(String path) {
        return path != null && path.toLowerCase(java.util.Locale.US).contains("soundcloud.com");
    }
}
