/*
 * Groups one fan board row's views in package-private fields; it has no logic of its own.
 */
package mobi.quarador.music.standard.util.fanboard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A fan board row's views. */
final class ViewHolder {
    LinearLayout panel;
    ImageView fanIcon;
    ImageView socialIcon;
    ImageView trophy;
    TextView nickname;
}
