/*
 * Receives the billing setup result. On success it asks the store for details of every product in
 * the fragment's list and hands the answer to the fragment's InventoryCallback. With an empty list
 * it marks billing ready at once. Failures show an error dialog or a toast and leave iabReady
 * false, so taps only show the connecting toast.
 */
package mobi.quarador.music.standard;

import android.util.Log;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.IabResult;
import mobi.quarador.music.standard.util.IabSetupListener;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;

final class IabSetupCallback implements IabSetupListener {
    final PurchaseFragment fragment;

    IabSetupCallback(PurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSetupFinished(IabResult iabResult) {
        if (!iabResult.isSuccess()) {
            String string = fragment.getString(R.string.err_iap_setup_fail);
            Log.e("PurchaseFragment", "error: " + ("Error: " + string));
            fragment.showMessage("Error: " + string);
        } else if (fragment.helper != null) {
            try {
                List arrayList = new ArrayList();
                Iterator it = fragment.products.iterator();
                while (it.hasNext()) {
                    // Each product's url serves as its store SKU.
                    arrayList.add(((Label) it.next()).url);
                }
                if (arrayList.size() > 0) {
                    fragment.helper.queryInventoryAsync(arrayList, null, fragment.inventoryListener);
                } else {
                    // With no products there is nothing to query, so readiness is set here instead
                    // of in InventoryCallback.
                    fragment.iabReady = true;
                }
            } catch (IllegalStateException e) {
                Log.e("PurchaseFragment", "initIab(): IllegalStateException: " + e);
                ToastUtil.makeText(fragment.getActivity(), R.string.err_iap_exception, 0).show();
            } catch (IabHelper.IabAsyncInProgressException e2) {
                Log.e("PurchaseFragment", "initIab(): IabAsyncInProgressException: " + e2);
                ToastUtil.makeText(fragment.getActivity(), R.string.err_iap_exception, 0).show();
            }
        }
    }
}
