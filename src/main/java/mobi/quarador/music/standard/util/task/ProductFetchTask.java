/*
 * Requests the in-app product list for the current account and package name off the UI thread,
 * then reports either the products or a failure to a ProductListCallback. Parsing happens in
 * ProductFetchCallback, which fills products and sets a shared flag.
 */
package mobi.quarador.music.standard.util.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.util.listener.ProductListCallback;
import mobi.quarador.music.standard.util.SysHttpClient;

public final class ProductFetchTask extends AsyncTask<Object, Void, Boolean> {
    private final String logTag;
    private ProductListCallback listener;
    List<Label> products;

    protected final Boolean doInBackground(Object[] p1) {
        final boolean[] found = new boolean[1];
        SysHttpClient httpClient = SysApplication.getInstance().appComponent.httpClient;
        ProductFetchCallback ProductFetchCallback = new ProductFetchCallback(this, found);
        Map<String, String> params = new HashMap<>();
        params.put("account", SysHttpClient.getAccount());
        params.put("packagename", httpClient.context.getPackageName());
        SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/iaplist", params, ProductFetchCallback);
        // found[0] is read as soon as sendPostEncrypt returns, so the task succeeds only if the
        // callback has set the flag by then.
        return found[0];
    }

    protected final void onPostExecute(Boolean success) {
        // With a null listener the result is dropped.
        if (listener != null)
            if (success)
                listener.onProductsLoaded(products);
            else
                listener.onProductsFailed();
    }

    public ProductFetchTask(ProductListCallback listener) {
        logTag = "GetProductTask";
        products = new ArrayList();
        this.listener = listener;
        products.clear();
    }
}
