package mobi.quarador.music.standard.util;

/**
 * The bundled songs: the raw resource's name, the song's store link, its title, its lyrics string
 * resource, and whether it is special. This build bundles none of the artist's songs, so the list
 * is empty and no bundled song plays here.
 */
public enum SongEntry {
    ;

    public final String assetName;
    public final String url;
    public final String songName;
    public final int lyrics;
    public final boolean isSpecial;

    SongEntry(String assetName, String url, String songName, int lyrics, boolean isSpecial) {
        this.assetName = assetName;
        this.url = url;
        this.songName = songName;
        this.lyrics = lyrics;
        this.isSpecial = isSpecial;
    }
}
