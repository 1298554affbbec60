/*
 * Handles a tap on an image share target. It copies the popup's raw image resource into an
 * app-private file and sends that file with ACTION_SEND through a FileProvider Uri, together with
 * the share message, to the chosen activity. It then records the choice. The tapped target is read
 * from the static imageShareTargets list, and the choice is written through the static editor and
 * file path that the ShareToPopupWindow constructor sets. A popup must therefore have been
 * constructed and the list filled before any tap.
 */
package mobi.quarador.music.standard.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import quarador.android.a125rkelly.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

final class ShareImageClickListener implements AdapterView.OnItemClickListener {

	final ShareToPopupWindow outer;

	final File file;

	ShareImageClickListener(ShareToPopupWindow outer, File file) {
		this.outer = outer;
		this.file = file;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Copy the raw image resource into the shared file
		InputStream in = this.outer.activity.getResources().openRawResource(
				this.outer.rawResId);
		OutputStream out = null;
		try {
			// Only file.getName() is used here, while the stream Uri uses the full path. file must
			// therefore lie in the directory that openFileOutput writes to, which FileProvider serves.
			out = this.outer.activity.openFileOutput(
					this.file.getName(), Context.MODE_PRIVATE);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (FileNotFoundException e1) {
			Log.e("ShareToPopupWindow", "FileNotFoundException ==" + e1);
			// A failed copy ends the handler before any intent is built, so the popup stays open
			// and no choice is stored.
			return;
		} catch (IOException e2) {
			Log.e("ShareToPopupWindow", "IOException ==" + e2);
			return;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e("ShareToPopupWindow", "IOException ==" + e);
			}
		}

		new StringBuilder("file===").append(this.file.getAbsolutePath());
		ViewUtils.debugLog();

		final Intent imageIntent = new Intent("android.intent.action.SEND");

		// FLAG_GRANT_READ_URI_PERMISSION lets the receiving activity read the content Uri placed
		// in the stream extra.
		imageIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
						|
                Intent.FLAG_ACTIVITY_CLEAR_TASK
						|
                Intent.FLAG_GRANT_READ_URI_PERMISSION);

		imageIntent.setType("image/*");

		// The authority is the package name plus ".fileprovider" and must match the FileProvider
		// declared for the app; a file outside the paths that provider exposes makes getUriForFile
		// throw IllegalArgumentException.
		imageIntent.putExtra("android.intent.extra.STREAM",
                FileProvider.getUriForFile(this.outer.activity,
                        this.outer.activity.getPackageName() + ".fileprovider", this.file));

		imageIntent.putExtra(
						Intent.EXTRA_TEXT,
						this.outer.activity
                                .getString(R.string.share_image_lyrics_message)
                                .replace("#ArtistName#", this.outer.activity.getString(R.string.app_name))
                                        + "\n"
                                        + this.outer.activity
                                                .getString(R.string.share_content));

		// position indexes imageShareTargets in the same order as the labels that populateGrid
		// gave to the adapter.
		imageIntent.setComponent(new ComponentName(
				ShareToPopupWindow.imageShareTargets
						.get(position).packageName,
				ShareToPopupWindow.imageShareTargets
						.get(position).activityName));
		this.outer.shareButton.setVisibility(View.VISIBLE);
		// The image is cleared and the target's icon is set as the background; the text listener
		// puts its icon in the image instead.
		this.outer.shareButton.setImageDrawable(null);
		this.outer.shareButton
				.setBackgroundDrawable(ShareToPopupWindow.imageShareTargets
						.get(position).icon);
		this.outer.dismiss();
		ShareToPopupWindow.prefsEditor.putString("imageSharing",
				ShareToPopupWindow.imageShareTargets
						.get(position).packageName);
		ShareToPopupWindow.prefsEditor
				.putString(
						"imageSharingActiveName",
						ShareToPopupWindow.imageShareTargets
								.get(position).activityName);
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background; the copy at shareFilePath is written next.
		ShareToPopupWindow.prefsEditor.apply();

		this.outer.saveSharedPreferencesToFile(new File(
				ShareToPopupWindow.shareFilePath));
		
		AnalyticsTracker.logEvent("PictureShare");
		AnalyticsTracker.logEvent("AddingHeartsFrom", "PictureShare");
		// The activity starts only after the popup is dismissed and the choice is stored.
		this.outer.activity.startActivity(imageIntent);
	}
}
