package mobi.quarador.music.aggregate.provider;

import android.content.Context;

/** Settings of the content providers the aggregate reads; holds the app context. */
public final class ProviderSettings {
    public static ProviderSettings instance;
    public Context context;
}
