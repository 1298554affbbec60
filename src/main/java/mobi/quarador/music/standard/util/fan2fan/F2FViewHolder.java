package mobi.quarador.music.standard.util.fan2fan;

import android.widget.ImageView;
import android.widget.TextView;

/** A row of the mention suggestions: the fan's picture and name. */
final class F2FViewHolder {
    final F2FAdapter adapter;
    ImageView fanImage;
    TextView fanName;

    F2FViewHolder(F2FAdapter adapter) {
        this.adapter = adapter;
    }
}
