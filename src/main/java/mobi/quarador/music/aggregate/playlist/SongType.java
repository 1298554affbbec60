package mobi.quarador.music.aggregate.playlist;

/** How the player reaches a track: by path or URI, or as a bundled resource id. */
public enum SongType {
    SONG_TYPE_URI, SONG_TYPE_ID
}
