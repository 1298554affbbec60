package mobi.quarador.music.standard.media;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SoundCloud API client ids the app may stream with, and the one in use; a failing id is
 * replaced by the next. The chosen index is kept across launches.
 */
public final class SoundCloudClientIds {
    public static SoundCloudClientIds instance;

    public Context context;
    public final List<String> clientIds = new ArrayList<>();
    public int currentIndex;
    public String currentClientId = "";

    public void onIndexChanged() {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("soundcloud_client_index", currentIndex).apply();
        }
    }
}
