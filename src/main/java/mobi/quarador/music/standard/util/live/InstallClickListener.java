/*
 * On click, closes the dialog and opens a view intent for the store_link string with the package
 * name appended, started from the helper's context.
 */
package mobi.quarador.music.standard.util.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import quarador.android.a125rkelly.R;

/** The install button: opens the app's store page (store_link, as the update dialogs do). */
public final class InstallClickListener implements DialogInterface.OnClickListener {
    final LiveStreamHelper helper;
    final String packageName;

    public InstallClickListener(LiveStreamHelper helper, String packageName) {
        this.helper = helper;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // helper.context is the current activity or the application, whichever
        // LiveStreamHelper.getInstance chose when it last ran.
        helper.context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(helper.context.getString(R.string.store_link) + packageName)));
    }
}
