/*
 * Holds references to one history row's views, filled in RedeemAdapter.getView and then read back
 * from the row's tag so a recycled row skips further findViewById lookups.
 */
package mobi.quarador.music.standard.subview;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches a history row's views in the row's tag.
 */
final class ViewHolder {
    LinearLayout layout;
    ImageView icon;
    ProgressBar progressBar;
    TextView titleText;
    TextView timeText;

    /**
     * The adapter that created the holder.
     */
    final BaseAdapter adapter;

    ViewHolder(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
