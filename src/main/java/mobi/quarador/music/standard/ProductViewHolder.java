package mobi.quarador.music.standard;

import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

/**
 * Caches a product row's title and price button in the row's tag.
 */
final class ProductViewHolder {
    TextView titleText;
    Button purchaseButton;

    final BaseAdapter adapter;

    ProductViewHolder(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
