/*
 * Shows the fragment's products as rows with a title and a purchase button, reusing recycled rows
 * through a ProductViewHolder kept in each row's tag. It reads the very list that the fragment,
 * ProductListListener and InventoryCallback change, so each change must be followed by
 * notifyDataSetChanged before the list view sees it.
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

final class ProductAdapter2 extends BaseAdapter {
    private Context context;
    final PurchaseFragment fragment;
    /**
     * The same list object as PurchaseFragment.products, not a copy.
     */
    private List<Label> products;

    ProductAdapter2(PurchaseFragment fragment, Context context, List list) {
        this.fragment = fragment;
        this.context = context;
        this.products = list;
    }

    @Override
    public final int getCount() {
        return this.products.size();
    }

    @Override
    public final Object getItem(int i) {
        return getProduct(i);
    }

    public final Label getProduct(int i) {
        return (Label) this.products.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, so they shift when InventoryCallback removes products.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewGroup.LayoutParams layoutParams;
        ProductViewHolder holder;
        // Only a fresh row is inflated and sized; a recycled row keeps its height and gets its
        // holder back from the tag.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.purchase_listview_row, viewGroup, false);
            layoutParams = view.getLayoutParams();
            holder = new ProductViewHolder(this);
            // Row height is 10.6% of the fragment's screen height, e.g. 1920 px gives 203 px after
            // truncation.
            layoutParams.height = (int) (((double) fragment.screenHeight) * 0.106);
            view.setLayoutParams(layoutParams);
            holder.titleText = (TextView) view.findViewById(R.id.purchase_text);
            holder.purchaseButton = (Button) view.findViewById(R.id.purchase_imagebtn);
            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        }
        Label product = getProduct(i);
        holder.titleText.setText(product.title);
        // hidden is set by startPurchase and cleared in onResume, so meanwhile the button shows
        // the purchasing label.
        if (product.hidden) {
            holder.purchaseButton.setText(R.string.iap_purchasing);
        } else {
            holder.purchaseButton.setText(product.getFullName());
        }
        return view;
    }
}
