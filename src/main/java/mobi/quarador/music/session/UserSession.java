package mobi.quarador.music.session;

/**
 * The user of this session, as the profile fetch at start reports it.
 */
public final class UserSession {
    static long userId;

    public static void setUserId(long id) {
        userId = id;
    }
}
