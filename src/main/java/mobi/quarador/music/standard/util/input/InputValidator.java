package mobi.quarador.music.standard.util.input;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;

/**
 * Guards the comment and reply inputs against sending one text twice: a text passes once and is
 * held until its upload has finished and clear is called.
 */
public final class InputValidator {
    private static InputValidator instance;
    private final Set<String> pending = new HashSet<>();

    public static synchronized InputValidator getInstance() {
        if (instance == null) instance = new InputValidator();
        return instance;
    }

    /** False for an empty text or one already being sent; the buttons stay usable either way. */
    public synchronized boolean validate(String text, Activity activity, EditText editText, View articonButton, View sendButton) {
        if (text == null || text.trim().isEmpty() || activity.isFinishing()) return false;
        return pending.add(text);
    }

    public synchronized void clear(String text) {
        pending.remove(text);
    }
}
