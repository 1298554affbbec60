package mobi.quarador.music.aggregate.content;

/** Where a playlist track comes from, for the listening reports. */
public enum ShareActionType {
    TYPE_ID, TYPE_IN_STREAM, TYPE_MY_MUSIC, TYPE_MYMUSIC_TO_ALBUM, TYPE_FROM_REWARD, TYPE_SOUNDCLOUD_LINK
}
