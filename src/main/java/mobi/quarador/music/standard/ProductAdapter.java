/*
 * Backs the purchase list with rows built from the products list it is handed. getView reuses
 * recycled rows through a ProductViewHolder kept in each row's tag. It reads the product fresh on
 * every call, so a product whose fields change shows the change on the next redraw.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.List;

import mobi.quarador.music.standard.domain.Label;

/**
 * Shows the heart products of PurchaseActivityNew over the activity's own list object, so in-place
 * changes appear after notifyDataSetChanged.
 */
final class ProductAdapter extends BaseAdapter {
    private final Context context;
    final PurchaseActivityNew activity;
    private final List<Label> products;

    ProductAdapter(PurchaseActivityNew activity, Context context, List<Label> products) {
        this.activity = activity;
        this.context = context;
        this.products = products;
    }

    @Override
    public final int getCount() {
        // The size is read from the shared list on every call, so adding or removing items is seen
        // after a refresh.
        return products.size();
    }

    @Override
    public final Object getItem(int i) {
        return getProduct(i);
    }

    public final Label getProduct(int i) {
        return products.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row's position serves as its id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ProductViewHolder holder;
        // Rows are inflated only when no recycled view is given. The holder is stored as the tag
        // so reused rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.purchase_listview_row, viewGroup, false);
            holder = new ProductViewHolder(this);
            holder.titleText = (TextView) view.findViewById(R.id.purchase_text);
            holder.purchaseButton = (Button) view.findViewById(R.id.purchase_imagebtn);
            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        }
        // The item is looked up by position on every bind, so a recycled row always shows the
        // product now at that position.
        Label product = getProduct(i);
        holder.titleText.setText(product.title);
        // A product being bought shows the purchasing label until onResume clears the mark.
        holder.purchaseButton.setText(product.hidden ? activity.getString(R.string.iap_purchasing) : product.getFullName());
        return view;
    }
}
