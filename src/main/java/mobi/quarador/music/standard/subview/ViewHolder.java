package mobi.quarador.music.standard.subview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of a purchase row, kept on the row for reuse.
 */
final class ViewHolder {
    final HistoryAdapter adapter;
    LinearLayout layout;
    ImageView icon;
    ProgressBar progressBar;
    TextView titleText;
    TextView timeText;

    ViewHolder(HistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
