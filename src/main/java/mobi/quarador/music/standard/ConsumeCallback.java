/*
 * Handles the end of an in-app consumption. A successful consume starts a ConsumeTask to report it
 * to the server, which later closes the fragment's progress dialog. Otherwise the dialog is closed
 * here, and a failed consume also shows an error dialog.
 */
package mobi.quarador.music.standard;

import android.util.Log;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.util.IabResult;
import mobi.quarador.music.standard.util.OnPurchaseFinishedListener;
import mobi.quarador.music.standard.util.Purchase;

final class ConsumeCallback implements OnPurchaseFinishedListener {
    final PurchaseFragment fragment;
    ConsumeCallback(PurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult iabResult) {
        new StringBuilder("mConsumeFinishedListener = Consumption finished. Purchase: ").append(purchase).append(", result: ").append(iabResult);
        // A null helper, as left by the fragment's onDestroy, means billing is gone, so only the
        // dialog is closed and nothing is reported.
        if (fragment.helper == null) {
            PurchaseFragment.dismissDialog(fragment.progressDialog);
        } else if (iabResult.isSuccess()) {
            new ConsumeTask(this, purchase).execute();
        } else {
            PurchaseFragment.dismissDialog(fragment.progressDialog);
            String string = fragment.getString(R.string.err_iap_consume_fail);
            Log.e("PurchaseFragment", "error: " + ("Error: " + string));
            fragment.showMessage("Error: " + string);
        }
    }
}
