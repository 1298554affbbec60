package mobi.quarador.music.standard.util;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the current visit. Flag 1 is set to 1 when the feed opens another screen (post,
 * comments, login, subscribe) and the user is expected back: the feed then keeps its items on
 * return instead of refreshing.
 */
public final class SessionStore {
    private static SessionStore instance;

    public static boolean needsFeedRefresh;
    public static boolean needsActionRefresh;

    public final Map<Integer, Integer> flags = new HashMap<>();

    private SessionStore() {
        flags.put(1, 0);
    }

    public static synchronized SessionStore getInstance() {
        if (instance == null) instance = new SessionStore();
        return instance;
    }

    /** Starts a new visit: no screen is open from the feed. */
    public void clear() {
        flags.clear();
        flags.put(1, 0);
    }

    /** Decides, as the feed page comes into view, whether the feed and the actions are due a refresh. */
    public void update() {
        boolean backFromOpenedScreen = flags.get(1) != null && flags.get(1) == 1;
        needsFeedRefresh = !backFromOpenedScreen;
        needsActionRefresh = !backFromOpenedScreen;
    }
}
