package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;

/** Articons (animated stickers) in comments, and the music around them. */
public final class ArticonManager {
    private static ArticonManager instance;
    private final Set<String> posted = new HashSet<>();

    public static synchronized ArticonManager getInstance() {
        if (instance == null) instance = new ArticonManager();
        return instance;
    }

    /** Whether music is playing on the device, which an articon then leaves playing. */
    public static boolean isActive(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isMusicActive();
    }

    /** An articon may be posted once per screen visit, and not while the screen closes. */
    public boolean canUseArticon(String fileName, Activity activity, EditText editText, View articonButton, View sendButton) {
        if (fileName == null || fileName.isEmpty() || activity.isFinishing()) return false;
        return posted.add(activity.hashCode() + "/" + fileName);
    }
}
