/*
 * Handles the positive button of the optional update dialog: it records the choice, sends it to
 * analytics, opens the app's store page and closes the activity.
 */
package mobi.quarador.music.standard.util.reminder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.util.amplitude.client.AmplitudeTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

public final class OptionalUpdateClickListener implements DialogInterface.OnClickListener {
	final ReminderManager reminderManager;
	final Activity activity;

	public OptionalUpdateClickListener(ReminderManager reminderManager, Activity activity) {
	    this.reminderManager = reminderManager;
	    this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AnalyticsTracker.logEvent("Optional", "Update");
		// Flushing before finish() sends the queued event now, because the activity is about to
		// close.
		AmplitudeTracker.getInstance().flush();
		new StringBuilder("google play link = ").append(activity.getString(R.string.store_link)).append(activity.getPackageName());
		// The store URL is the store_link string with the package name appended. NEW_TASK lets the
		// store page open in its own task.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.store_link) + activity.getPackageName()))
		    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
