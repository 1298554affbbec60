/*
 * Caches one reward row's child views; RewardListAdapter fills it when inflating a row and keeps
 * it as the row's tag so the row can be reused.
 */
package mobi.quarador.music.standard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class RewardRowHolder {
	LinearLayout layout;
	ImageView icon;
	ProgressBar progressBar;
	TextView topText;
	TextView middleText;
	TextView bottomText;
	ImageView rightImage;
	
	final RewardListAdapter adapter;

	RewardRowHolder(RewardListAdapter adapter) {
		this.adapter = adapter;
	}
}
