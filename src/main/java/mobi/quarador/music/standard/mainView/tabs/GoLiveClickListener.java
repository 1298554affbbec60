/*
 * Handles the go-live button. It first logs a BROADCAST analytics event and calls flush on the
 * AmplitudeTracker, then branches on network state. Online, it either asks the user to install the
 * "com.esc.android.golive" package or, if that package is installed, opens the helper's live URL
 * with an ACTION_VIEW intent. Offline, it shows a no-internet dialog. Both dialogs first write
 * their text into the shared LiveStreamHelper's message and buttonText fields.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.amplitude.client.AmplitudeTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.live.CancelClickListener;
import mobi.quarador.music.standard.util.live.InstallClickListener;
import mobi.quarador.music.standard.util.live.LiveStreamHelper;

final class GoLiveClickListener implements View.OnClickListener {

    final MainPagerAdapter owner;

    GoLiveClickListener(MainPagerAdapter callerObj) {
        owner = callerObj;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsTracker.logEvent("BROADCAST", "1");
        AmplitudeTracker.getInstance().flush();
        if (SysApplication.getInstance().isNetworkAvailable()) {
            LiveStreamHelper helper = LiveStreamHelper.getInstance();
            // When the package is missing, the dialog's positive button is an InstallClickListener
            // bound to that same package name.
            if (!helper.isPackageInstalled("com.esc.android.golive")) {
                helper.message = helper.context.getResources().getString(R.string.golive_install_message);
                helper.buttonText = helper.context.getString(R.string.golive_install_button);
                new AlertDialog.Builder(new ContextThemeWrapper(helper.context, R.style.liveStreamDialog))
                        .setCancelable(true)
                        .setMessage(helper.message)
                        .setPositiveButton(helper.buttonText, new InstallClickListener(helper, "com.esc.android.golive"))
                        .show();
            } else {
                String liveUrl = helper.getLiveUrl();
                // A null or empty live URL does nothing and shows no dialog.
                if (!TextUtils.isEmpty(liveUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(liveUrl));
                    helper.context.startActivity(intent);
                }
            }
        } else {
            LiveStreamHelper helper = LiveStreamHelper.getInstance();
            // This dialog also uses the liveStreamDialog theme over the helper's context, and its
            // only button is a CancelClickListener.
            helper.message = helper.context.getResources().getString(R.string.err_no_internet);
            helper.buttonText = helper.context.getString(R.string.ok);
            new AlertDialog.Builder(new ContextThemeWrapper(helper.context, R.style.liveStreamDialog))
                    .setCancelable(true)
                    .setMessage(helper.message)
                    .setPositiveButton(helper.buttonText, new CancelClickListener(helper))
                    .show();
        }
    }
}
