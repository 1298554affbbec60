/*
 * Receives products fetched from the server. It caches them in the application, refills the
 * fragment's list, starts billing setup and refreshes the list if the adapter exists, and on
 * failure shows an error dialog.
 */
package mobi.quarador.music.standard;

import quarador.android.a125rkelly.R;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.util.listener.ProductListCallback;

final class ProductListListener implements ProductListCallback {
   final PurchaseFragment fragment;

    ProductListListener(PurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProductsLoaded(List<Label> list) {
        // The cache lets a later onCreate skip the fetch.
        SysApplication.getInstance().labels = list;
        fragment.products.clear();
        fragment.products.addAll(list);
        // Setup must follow the refill, because IabSetupCallback queries the products present at
        // that time.
        fragment.initIab();
        // The fetch can finish before onCreateView has created the adapter.
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onProductsFailed() {
        fragment.showMessage(fragment.getString(R.string.err_iap_get_app_product_fail));
    }
}
