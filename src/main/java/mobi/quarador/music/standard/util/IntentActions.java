package mobi.quarador.music.standard.util;

/** The actions MusicService handles, and the app's own broadcasts. */
public final class IntentActions {
    public static final String INTENT_INITIALIZE = "mobi.quarador.music.standard.service.INITIALIZE";
    public static final String INTENT_TOGGLE_PLAY_PAUSE = "mobi.quarador.music.standard.service.TOGGLE_PLAY_PAUSE";
    public static final String INTENT_NEXT = "mobi.quarador.music.standard.service.NEXT";
    public static final String INTENT_PREV = "mobi.quarador.music.standard.service.PREV";
    public static final String INTENT_REFRESH = "mobi.quarador.music.standard.service.REFRESH";
    public static final String INTENT_REFRESH_SONG = "mobi.quarador.music.standard.service.REFRESH_SONG";
    public static final String INTENT_ASSIGNED = "mobi.quarador.music.standard.service.ASSIGNED";
    public static final String INTENT_SUPPRESS_AUTO_PLAY = "mobi.quarador.music.standard.service.SUPPRESS_AUTO_PLAY";
    public static final String INTENT_STOP = "mobi.quarador.music.standard.service.STOP";
    public static final String INTENT_SYNC = "mobi.quarador.music.standard.service.SYNC";
    public static final String INTENT_EXIT = "mobi.quarador.music.standard.service.EXIT";
    public static final String INTENT_PLAY = "mobi.quarador.music.standard.service.PLAY";
    public static final String INTENT_ARTICON = "mobi.quarador.music.standard.service.ARTICON";
    /** Appended to the package name: the service's broadcast that the player screen should redraw. */
    public static final String INTENT_UPDATE_UI = ".INTENT_UPDATE_UI";
    /** Sent when a sibling app's autoStart broadcast names this app as its sender. */
    public static final String autoStartSelf = "mobi.quarador.music.standard.apkCommunication.autoStartSelf";
}
