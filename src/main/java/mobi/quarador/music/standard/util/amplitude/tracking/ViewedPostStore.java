package mobi.quarador.music.standard.util.amplitude.tracking;

import java.util.LinkedHashMap;
import java.util.Map;

import mobi.quarador.music.standard.domain.Notzz;

/** The feed posts now on screen, by row id, for the view reports. */
public final class ViewedPostStore {
    private static ViewedPostStore instance;

    public final Map<Long, Notzz> viewedPosts = new LinkedHashMap<>();

    public static synchronized ViewedPostStore getInstance() {
        if (instance == null) instance = new ViewedPostStore();
        return instance;
    }

    public void reset() {
        viewedPosts.clear();
    }
}
