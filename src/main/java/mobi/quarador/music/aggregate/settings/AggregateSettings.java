package mobi.quarador.music.aggregate.settings;

import android.content.Context;

/** Settings of the aggregated content; holds the app context. */
public final class AggregateSettings {
    public static AggregateSettings instance;
    public Context context;
}
