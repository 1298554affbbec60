package mobi.quarador.music.aggregate;

import android.content.Context;

/** Entry point of the aggregated content (links, video list, playlist): holds the app context. */
public final class AggregateManager {
    private static AggregateManager instance;

    public Context context;

    public static synchronized AggregateManager getInstance() {
        if (instance == null) instance = new AggregateManager();
        return instance;
    }

    public void init(Context appContext) {
        context = appContext;
    }
}
