package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.widget.Toast;

/** Toasts that replace each other: a new one cancels the one still showing. */
public final class ToastUtil {
    private static Toast current;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (current != null) current.cancel();
        current = Toast.makeText(context.getApplicationContext(), text, duration);
        return current;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
