/*
 * Builds a plain-text ACTION_SEND intent and starts it through a chooser. A null activity or empty
 * text does nothing. The singleton holds no state, and share is static.
 */
package mobi.quarador.music.standard.util.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/** Shares a post's share text through the system's share sheet. */
public final class ShareHelper {
    private static ShareHelper instance;

    public static synchronized ShareHelper getInstance() {
        if (instance == null) instance = new ShareHelper();
        return instance;
    }

    public static void init() {
        getInstance();
    }

    public static void share(String text, Activity activity) {
        if (activity == null || TextUtils.isEmpty(text)) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default heading.
        activity.startActivity(Intent.createChooser(send, null));
    }
}
