/*
 * Popup that lists share targets in a two-column grid and hands taps to the text or image click
 * listener. The constructor writes shared static state: the preference objects, one editor, and
 * the file path for the saved copy. The adapter and both listeners read this state, so each new
 * popup replaces it for all of them. Before populateGrid the caller must fill the static target
 * list for the chosen mode and, in image mode, set shareFile and rawResId. populateGrid must run
 * before the popup is shown, and saveSharedPreferencesToFile writes a preference map as one
 * serialized object.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import quarador.android.a125rkelly.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.share.ImageShareTarget;
import mobi.quarador.music.standard.share.TextShareTarget;

public final class ShareToPopupWindow extends PopupWindow {
	/** The activity. */
	Activity activity;

	/** The text share targets. */
	static List<TextShareTarget> textShareTargets;

	/** The image share targets. */
	public static List<ImageShareTarget> imageShareTargets;

	/** The extra values. */
	private Map<String, Integer> extraValues;

	/** The share button. */
	ImageButton shareButton;

	/** The raw res id. */
	public int rawResId;

	/** Whether text targets are shown instead of image targets. */
	private boolean textMode;

	/** The share file. */
	public File shareFile;

	/** The lyrics prefs. */
	static SharedPreferences lyricsPrefs;

	/** The settings. */
	private static SysHttpClient settings;

	/** The choice prefs. */
	static SharedPreferences choicePrefs;

	/** The prefs editor. */
	static SharedPreferences.Editor prefsEditor;

	/** The share file path. */
	static String shareFilePath;
	
	private int screenWidth;
	
	private int screenHeight;

	public ShareToPopupWindow(Activity activity, boolean textMode,
			SharedPreferences lyricsPrefs, ImageButton shareButton,
			SysHttpClient settings,
			SharedPreferences choicePrefs,
			Map<String, Integer> extraValues, int screenWidth, int screenHeight) {
		super(activity);
		// The path resolves to <files dir>/.escapex/ImageTextSharingPref.
		shareFilePath = SysApplication.getInstance()
				.getFilesDirPath()
				+ File.separator
				+ ".escapex"
				+ File.separator
				+ "ImageTextSharingPref";
		ShareToPopupWindow.settings = settings;
		ShareToPopupWindow.lyricsPrefs = lyricsPrefs;
		ShareToPopupWindow.choicePrefs = choicePrefs;
		// A single editor is shared through this static field by both listeners, so their puts and
		// apply calls go to choicePrefs.
		prefsEditor = choicePrefs.edit();

		this.extraValues = extraValues;
		this.activity = activity;
		this.textMode = textMode;
		this.shareButton = shareButton;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * Sets the text share targets.
	 * 
	 * @param textShareTargets
	 *            the new text share targets
	 */
	public static void setTextShareTargets(
			List<TextShareTarget> textShareTargets) {
		ShareToPopupWindow.textShareTargets = textShareTargets;
	}

	/**
	 * Fills the popup with a grid of the text or image share targets.
	 */
	public final void populateGrid() {

		// textMode fixes which list supplies the labels and which listener handles taps, and the
		// click position indexes that same list.
		if (this.textMode) {
			String[] values = new String[textShareTargets.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = textShareTargets.get(i).label;
			}

			View v = View.inflate(this.activity.getApplicationContext(),
					R.layout.rowlayout_grid, null);
			GridView gridview = (GridView) v.findViewById(R.id.gridview);
			gridview.setBackgroundColor(Color.parseColor("#000000"));
			gridview.setNumColumns(2);
			ShareTargetAdapter adapter = new ShareTargetAdapter(this,
					this.activity.getApplicationContext(), values);
			gridview.setAdapter(adapter);

			gridview.setOnItemClickListener(new ShareTextClickListener(this));
			this.setFocusable(true);

			// Integer division runs before the multiply, so a width of 1080 gives 108 * 9 = 972
			// and a height of 1920 gives 192 * 8 = 1536; a remainder below 10 is dropped.
			this.setWidth( screenWidth / 10 * 9 );
			this.setHeight( screenHeight / 10 * 8 );
			this.setContentView(v);
		} else {
			// The current File is captured here, so assigning a new shareFile after populateGrid
			// does not change the file the listener writes.
			final File file = this.shareFile;
			String[] imageValues = new String[imageShareTargets.size()];
			for (int i = 0; i < imageValues.length; i++) {
				imageValues[i] = imageShareTargets.get(i).label;
			}
			View v = View.inflate(this.activity.getApplicationContext(),
					R.layout.rowlayout_grid, null);
			GridView imageGridview = (GridView) v.findViewById(R.id.gridview);
			imageGridview.setBackgroundColor(Color.parseColor("#000000"));
			imageGridview.setNumColumns(2);
			ShareTargetAdapter adapter = new ShareTargetAdapter(this,
					this.activity.getApplicationContext(), imageValues);
			imageGridview.setAdapter(adapter);

			imageGridview
					.setOnItemClickListener(new ShareImageClickListener(this,
							file));
			this.setFocusable(true);

			this.setWidth( screenWidth / 10 * 9 );
			this.setHeight( screenHeight / 10 * 8 );
			this.setContentView(v);
		}

	}

	/**
	 * Writes the current "ImageTextSharingPref" preferences to a file.
	 * 
	 * @param dst
	 *            the destination file
	 * @return true, if successful
	 */
	boolean saveSharedPreferencesToFile(File dst) {
		ObjectOutputStream output = null;
		boolean res = false;
		try {
			// Creates the .escapex directory when needed; the result is not checked, and a
			// directory that could not be made shows up as a FileNotFoundException from the stream
			// below.
			dst.getParentFile().mkdirs();
			output = new ObjectOutputStream(new FileOutputStream(dst));
			SharedPreferences pref = this.activity.getSharedPreferences(
					"ImageTextSharingPref", Activity.MODE_PRIVATE);
			// The whole map from getAll is written as one object, which ObjectInputStream can read
			// back as a Map.
			output.writeObject(pref.getAll());

			res = true;
		} catch (FileNotFoundException e) {
			Log.e("ShareToPopupWindow",
					"saveSharedPreferencesToFile - FileNotFoundException");
		} catch (IOException e) {
			Log.e("ShareToPopupWindow",
					"saveSharedPreferencesToFile - IOException1");
		} finally {
			try {
				if (output != null) {
					// flush sits in an inner try so that close still runs when flush throws; a
					// failure of either is only logged.
					try {
						output.flush();
					} finally {
						output.close();
					}
				}
			} catch (IOException ex) {
				Log.e("ShareToPopupWindow",
						"saveSharedPreferencesToFile - IOException2");
			}
		}
		// res became true once writeObject returned.
		return res;
	}
}
