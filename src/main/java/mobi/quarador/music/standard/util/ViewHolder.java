package mobi.quarador.music.standard.util;

import android.widget.ImageView;
import android.widget.TextView;

/** The Class ViewHolder. */
final class ViewHolder {

	/** The label. */
	TextView label;

	/** The icon. */
	ImageView icon;

	/** The owning adapter. */
	final ShareTargetAdapter popup;

	/**
	 * Instantiates a new view holder.
	 * 
	 * @param self
	 *            the owning adapter
	 */
	ViewHolder(ShareTargetAdapter self) {
		// Only the owning adapter is set here. The adapter fills in label and icon when it
		// inflates the row.
		this.popup = self;
	}

}
