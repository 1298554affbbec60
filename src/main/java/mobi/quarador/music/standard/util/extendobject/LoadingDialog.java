/*
 * Builds a dialog that holds a progress spinner and, only when a message is given, a text after
 * it. The static show creates and displays it in one step and returns it, so the caller can
 * dismiss it later.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal spinner with an optional message, shown while a request runs. */
public final class LoadingDialog extends Dialog {
    LoadingDialog(Context context, String message) {
        super(context);
        // Back presses and outside taps cannot close it, so the caller must dismiss the returned
        // dialog.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        setContentView(layout);
    }

    public static LoadingDialog show(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.show();
        return dialog;
    }
}
