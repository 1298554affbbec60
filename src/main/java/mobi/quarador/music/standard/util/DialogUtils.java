package mobi.quarador.music.standard.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogUtils {
    /** A message with a confirm button, which runs the callback, and a cancel button. */
    public static void showConfirmDialog(Context context, String message, String button, final ActionCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onAction();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A title with two options; the listener hears 0 for the first and 1 for the second. */
    public static void showChoiceDialog(Context context, String title, String first, String second,
                                        DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(new CharSequence[] {first, second}, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
