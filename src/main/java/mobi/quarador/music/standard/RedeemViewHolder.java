/*
 * Holds one redeem row's child views, found once by RedeemAdapter when the row is inflated and
 * kept in the row's tag for reuse.
 */
package mobi.quarador.music.standard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class RedeemViewHolder {
    final RedeemAdapter adapter;
    LinearLayout layout;
    ImageView image;
    ProgressBar progressBar;
    TextView titleText;
    TextView timeText;

    RedeemViewHolder(RedeemAdapter redeemAdapter) {
        this.adapter = redeemAdapter;
    }
}
