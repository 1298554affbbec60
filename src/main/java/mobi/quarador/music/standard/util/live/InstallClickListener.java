package mobi.quarador.music.standard.util.live;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** The install button: opens the app's store page. */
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
        try {
            helper.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            helper.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
