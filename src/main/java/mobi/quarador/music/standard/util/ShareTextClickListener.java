/*
 * Handles a tap on a text share target by sending the lyrics as plain text with ACTION_SEND to the
 * chosen activity. The message always begins with share_image_lyrics_message, with #ArtistName#
 * replaced by the app name, followed by a newline and share_content. The lyrics come from the
 * first usable source: non-empty HTML lyrics from LyricsManager, then a string resource whose id
 * is stored under "lyrics" in lyricsPrefs, then the plain lyrics text. Afterwards the target's
 * icon goes on the share button, the popup closes, and the choice is stored and logged.
 */
package mobi.quarador.music.standard.util;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import quarador.android.a125rkelly.R;

import java.io.File;

import mobi.quarador.music.aggregate.playlist.LyricsManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

final class ShareTextClickListener implements AdapterView.OnItemClickListener {

	final ShareToPopupWindow outer;

	ShareTextClickListener(ShareToPopupWindow outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Intent textIntent = new Intent("android.intent.action.SEND");

		// No read-permission flag is set because the content travels in the text extra, not
		// through a Uri.
		textIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
		textIntent.setType("text/plain");

		String lyrics = LyricsManager
				.getInstance().getLyricsHtml();

		// HTML markup is reduced to text; for example "One<br><strong>Two</strong>" becomes
		// "One\nTwo".
		if (!TextUtils.isEmpty(lyrics)) {
			textIntent.putExtra(
							Intent.EXTRA_TEXT,
							this.outer.activity
                                    .getString(R.string.share_image_lyrics_message)
                                    .replace("#ArtistName#", this.outer.activity.getString(R.string.app_name))
                                            + "\n"
                                            + this.outer.activity
                                                    .getString(R.string.share_content)
                                            + "\n\n"
                                            + lyrics.replace("<br>", "\n")
                                                    .replace("<strong>", "")
                                                    .replace("</strong>", ""));
		} else {

			// The plain text is fetched here but used only when no lyrics resource id is stored.
			String fallback = LyricsManager
					.getInstance().getLyricsText();

			// The stored int is passed to getString as a string resource id; 0, the default, means
			// none is stored.
			if (ShareToPopupWindow.lyricsPrefs.getInt("lyrics", 0) > 0) {
				textIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								this.outer.activity
                                        .getString(R.string.share_image_lyrics_message)
                                        .replace("#ArtistName#", this.outer.activity.getString(R.string.app_name))
                                                + "\n"
                                                + this.outer.activity
                                                        .getString(R.string.share_content)
                                                + "\n\n"
                                                + this.outer.activity
                                                        .getString(
                                                                ShareToPopupWindow.lyricsPrefs
                                                                        .getInt("lyrics",
                                                                                0))
                                                        .replace("<br>", "\n")
                                                        .replace("<strong>",
                                                                "")
                                                        .replace("</strong>",
                                                                ""));
			} else if (fallback != null) {
				textIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								this.outer.activity
                                        .getString(R.string.share_image_lyrics_message)
                                        .replace("#ArtistName#", this.outer.activity.getString(R.string.app_name))
                                                + "\n"
                                                + this.outer.activity
                                                        .getString(R.string.share_content)
                                                + "\n\n"
                                                + fallback
                                                        .replace("<br>", "\n")
                                                        .replace("<strong>",
                                                                "")
                                                        .replace("</strong>",
                                                                ""));
			} else {
				// With no lyrics from any source, the message ends with the header and two
				// newlines.
				textIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								this.outer.activity
                                        .getString(R.string.share_image_lyrics_message)
                                        .replace("#ArtistName#", this.outer.activity.getString(R.string.app_name))
                                                + "\n"
                                                + this.outer.activity
                                                        .getString(R.string.share_content)
                                                + "\n\n");
			}
		}

		// position indexes textShareTargets in the same order as the labels that populateGrid gave
		// to the adapter.
		textIntent.setComponent(new ComponentName(
				ShareToPopupWindow.textShareTargets
						.get(position).packageName,
				ShareToPopupWindow.textShareTargets
						.get(position).activityName));
		this.outer.shareButton.setVisibility(View.VISIBLE);
		// Unlike the image listener, the icon is set as the button's image and the background is
		// left alone.
		this.outer.shareButton
				.setImageDrawable(ShareToPopupWindow.textShareTargets
						.get(position).icon);
		this.outer.dismiss();

		// Text choices use their own keys, so a stored image choice is kept alongside them.
		ShareToPopupWindow.prefsEditor.putString("textSharing",
				ShareToPopupWindow.textShareTargets
						.get(position).packageName);
		ShareToPopupWindow.prefsEditor
				.putString(
						"textSharingActiveName",
						ShareToPopupWindow.textShareTargets
								.get(position).activityName);
		ShareToPopupWindow.prefsEditor.apply();

		this.outer.saveSharedPreferencesToFile(new File(
				ShareToPopupWindow.shareFilePath));

		AnalyticsTracker.logEvent("LyricShare");
		AnalyticsTracker.logEvent("AddingHeartsFrom", "LyricShare");

		// The activity starts last, after the popup is dismissed and the choice is saved.
		this.outer.activity.startActivity(textIntent);
	}
}
