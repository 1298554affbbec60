/*
 * Buys hearts for a boost through in-app billing and reports each purchase to the app server. The
 * constructor takes the product list from the application or fetches it, then setupIab starts the
 * billing helper and queries the store inventory, which fills in prices, consumes leftover
 * purchases, sets ready and resumes the stored boost request. boost works out how many hearts are
 * missing and calls purchaseProduct, whose purchase callback consumes the item through
 * consumeListener. That listener reports the order in a background task, refreshes the account and
 * then runs the BoostCallback. The static instance and iabHelper, the ready flag and a few
 * preference keys carry state between these steps.
 */
package mobi.quarador.music.standard.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.callback.LoadListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.listener.ProductListCallback;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.task.ProductFetchTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class IapManager {
    /**
     * Shared instance, replaced by initInstance whenever it is null or not yet ready.
     */
    public static IapManager instance = null;
    /**
     * Static helper rebuilt by every setupIab call, so a newer instance replaces the one an older
     * instance used; the listeners check it for null before acting.
     */
    public static IabHelper iabHelper = null;
    /**
     * Created when a purchase succeeds and dismissed on the consume listener's success and failure
     * paths.
     */
    public ProgressDialog progressDialog;
    SharedPreferences prefs;
    Context context;
    SysHttpClient serverApi;
    /**
     * Becomes true only after a successful inventory query, or straight away when there are no
     * SKUs; purchaseProduct refuses to buy while it is false.
     */
    public boolean ready;
    /**
     * Kept in the order received, because boost buys the first entry whose rank covers the missing
     * hearts; the inventory query removes entries the store has no details for.
     */
    List<Label> products = new ArrayList<>();
    /**
     * Stored request that queryListener resumes once setup is done; boost overwrites only the
     * source and the callback.
     */
    BoostSource boostSource;
    int boostAmount;
    BoostCallback boostCallback;

    /**
     * Stores the request first, so that either setup path can resume it after the inventory query.
     */
    private IapManager(BoostSource boostSource1, int boostAmount1, BoostCallback boostCallback1) {
        SysApplication sysApplication = SysApplication.getInstance();
        final AppComponent appComponent = sysApplication.appComponent;
        prefs = appComponent.preferences;
        serverApi = appComponent.httpClient;
        context = sysApplication;
        boostSource = boostSource1;
        boostAmount = boostAmount1;
        boostCallback = boostCallback1;
        // Reuses labels cached on the application; otherwise fetches them and caches the result
        // there, so later instances skip the fetch.
        List<Label> applicationProducts = SysApplication.getInstance().labels;
        if (applicationProducts != null && applicationProducts.size() > 0) {
            products.clear();
            products.addAll(applicationProducts);
            setupIab();
        } else {
            new ProductFetchTask(new ProductListCallback() {
                @Override
                public final void onProductsLoaded(List<Label> productList) {
                    SysApplication.getInstance().labels = productList;
                    products.clear();
                    products.addAll(productList);
                    setupIab();
                }

                @Override
                public final void onProductsFailed() { // product list could not be loaded
                    // When the fetch fails, setup never starts and ready stays false, so the next
                    // buyHearts call builds a fresh instance and tries again.
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage(context.getString(R.string.err_iap_get_app_product_fail));
                    alert.setNeutralButton("OK", null);
                    alert.create().show();
                }
            }).execute(new String[0]);
        }
    }

    /**
     * A ready instance is returned unchanged and the new arguments are ignored; a new instance
     * stores them as its pending boost.
     */
    public static IapManager initInstance(BoostSource boostSource, int boostAmount, BoostCallback boostCallback) {
        new StringBuilder("initInstance(").append(boostSource).append(", ").append(boostAmount).append(")");
        // An instance still in setup is also replaced, so each call made before setup finishes
        // starts a new setup and a new helper.
        if (instance == null || !instance.ready) {
            instance = new IapManager(boostSource, boostAmount, boostCallback);
        }
        return instance;
    }

    /** Buys the hearts for a boost: through the ready instance, otherwise through a new one once it is set up. */
    public static void buyHearts(BoostSource boostSource, int boostAmount, BoostCallback boostCallback) {
        // A ready instance buys at once; otherwise the request goes into a new instance and runs
        // after its inventory query.
        if (instance != null && instance.ready) {
            instance.boost(boostSource, boostAmount, boostCallback);
        } else {
            initInstance(boostSource, boostAmount, boostCallback);
        }
    }

    /**
     * The boostAmount argument is used directly and is not stored in the field.
     */
    public final void boost(BoostSource boostSource, int boostAmount, BoostCallback boostCallback) {
        this.boostSource = boostSource;
        // An empty list means setup found no products, or no product survived the inventory query.
        if (0 == products.size()) { // product list is not loaded yet, so IAP setup is incomplete
            ToastUtil.makeText(context, R.string.err_iap_no_list, 1).show();
        } else {
            // An amount of zero or less does nothing.
            if (boostAmount > 0) {
                // Missing hearts are the requested amount minus the "Hearts" preference; 50
                // requested with "20" stored gives 30. A stored value that is not a number makes
                // parseDouble throw.
                double deficient = (double) boostAmount - Double.parseDouble(prefs.getString("Hearts", "0"));
                // When enough hearts are already stored, nothing is bought and the callback is not
                // invoked.
                if (deficient <= 0) {// already has enough hearts, no need to buy more
                    return;
                }
                // The callback is stored only when a purchase will follow.
                this.boostCallback = boostCallback;
                boolean found = false;
                // With ranks 10, 50 and 100 and 30 hearts missing, index 1 is bought because 50 is
                // the first rank of at least 30.
                for (int i = 0, size = products.size(); i < size; i++) {
                    if (products.get(i).rank >= deficient) {
                        purchaseProduct(i);
                        found = true;
                        break;
                    }
                }

                // When no rank covers the shortfall, the last product is bought; with 150 missing
                // in the example above, that is index 2.
                if (!found)
                    purchaseProduct(products.size() - 1);
            }
        }
    }

    /**
     * Clears ready so purchases wait for the new helper's inventory query.
     */
    final void setupIab() {
        ready = false;
        // The helper is built with the public key string resource.
        iabHelper = new IabHelper(context, context.getString(R.string.base64EncodedPublicKey));
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new IabSetupListener() {
            public final void onSetupFinished(IabResult iabResult) {
                // When setup fails, ready stays false and the pending boost is dropped.
                if (!iabResult.isSuccess()) { // setup failed
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage(context.getString(R.string.err_iap_setup_fail));
                    alert.setNeutralButton("OK", null);
                    alert.create().show();
                } else if (iabHelper != null) {
                    try {
                        List<String> skuList = new ArrayList<>();
                        // Each label's url field is used as its store SKU.
                        for (Label label : products) skuList.add(label.url);

                        // With no SKUs there is nothing to query, so ready is set here, and the
                        // pending boost is not resumed.
                        if (skuList.size() > 0)
                            iabHelper.queryInventoryAsync(skuList, null, queryListener);
                        else
                            ready = true;
                    } catch (IllegalStateException e) {
                        // When either exception occurs, ready stays false.
                        Log.e("IAPManager", "initIab(): IllegalStateException: " + e);
                        ToastUtil.makeText(context, R.string.err_iap_exception, 0).show();
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.e("IAPManager", "initIab(): IabAsyncInProgressException: " + e);
                        ToastUtil.makeText(context, R.string.err_iap_exception, 0).show();
                    }
                }
            }
        });
    }

    /**
     * Runs after the inventory query that setupIab starts; it turns the store answer into product
     * display data.
     */
    InventoryListener queryListener = new InventoryListener() {
        public final void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
            if (iabHelper != null) {
                // When the query fails, only an alert is shown and ready stays false.
                if (iabResult.isFailure()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage(context.getString(R.string.err_iap_query_inventory_fail));
                    alert.setNeutralButton("OK", null);
                    alert.create().show();
                } else { // update for product details
                    // Uses an explicit iterator so that entries can be removed during the loop.
                    for (Iterator<Label> it = products.iterator(); it.hasNext(); ) {
                        Label product = it.next();
                        String sku = product.url;
                        SkuDetails details = inventory.getSkuDetails(sku);
                        new StringBuilder("item: ").append(sku).append(", details: ").append(details);

                        // Removal shifts the later indices, so the index that boost picks refers
                        // to this pruned list.
                        if (details == null) it.remove(); // item may be deleted, remove it from view
                        else {
                            // Copies the store's currency code into the prefix and its price into
                            // the suffix; the store title replaces the label title only when it is
                            // not empty.
                            product.prefix = details.priceCurrencyCode;
                            product.setSuffix(details.price);
                            String title = details.title;
                            if (!TextUtils.isEmpty(title))
                                product.title = title;

                            final Purchase purchase = inventory.getPurchase(sku);
                            // A purchase the store still lists as owned goes through
                            // consumeListener, which reports it to the server like a new purchase.
                            if (purchase != null) { // consume an earlier purchase that was never consumed
                                try {
                                    iabHelper.consumeAsync(purchase, consumeListener);
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    Log.e("IAPManager", "IabAsyncInProgressException: " + e);
                                }
                            }
                        }
                    }
                    // Set even when starting a leftover consume failed.
                    ready = true;
                    // Every source except NONE falls through to boost, which uses the boostAmount
                    // field stored by the constructor.
                    switch (boostSource) {// resume a pending boost request
                        case BOOST:
                        case BOOST_FROM_NOTZZ_LIST:
                        case BOOST_FROM_NOTZZ_SINGLE:
                        case BOOST_FROM_SUPERSTAR_BOARD:
                        case BOOST_FROM_SUPERSTAR_SEARCH:
                        case BOOST_FROM_ACTION:
                        case BOOST_FROM_COMMENT:
                        case BOOST_FROM_REPLY:
                            boost(boostSource, boostAmount, boostCallback);
                        default:// NONE
                            break;
                    }
                }
            }
        }
    };


    /**
     * Buys the product at index i of the pruned list; the caller picks the index.
     */
    private void purchaseProduct(int i) {
        new StringBuilder("purchaseAction(").append(i).append(")");
        // Before setup has finished, only a "connecting" toast is shown.
        if (ready) {// only when setup is complete
            if (this.products.size() == 0) { // product list is empty, nothing to purchase
                ToastUtil.makeText(context, R.string.err_iap_no_list, 1).show();
            } else if (i >= 0 && i < this.products.size()) {
                final Label label = this.products.get(i);
                try {
                    // Starts the purchase from the application's current activity with an empty
                    // payload string; label is captured so that the result can be matched to this
                    // product.
                    iabHelper.launchPurchaseFlow(SysApplication.getInstance().currentActivity, label.url, new PurchaseListener() {
                        @Override
                        @SuppressLint("CommitPrefEdits")
                        public final void onPurchaseFinished(final IabResult iabResult, final Purchase purchase) {
                            new StringBuilder("Purchase finished: ").append(iabResult).append(", purchase: ").append(purchase);
                            if (iabHelper != null) {
                                // A failed purchase is only logged; no dialog is shown and the
                                // callback is not invoked.
                                if (iabResult.isFailure())
                                    Log.e("IAPManager", "Error purchasing: " + iabResult);
                                else if (purchase.sku.equals(label.url)) {
                                    //consume the bought sku
                                    new StringBuilder("Purchase is ").append(label.url).append(". Starting consumption.");
                                    // The dialog cannot be cancelled and stays up until the
                                    // consume listener ends the flow.
                                    progressDialog = new ProgressDialog(SysApplication.getInstance().currentActivity);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    try {
                                        // Consuming the item lets the same SKU be bought again.
                                        iabHelper.consumeAsync(purchase, consumeListener);
                                    } catch (IabHelper.IabAsyncInProgressException e) {
                                        Log.e("IAPManager", "IabAsyncInProgressException: " + e);
                                    }

                                    SharedPreferences.Editor edit = prefs.edit();
                                    // Stores the hearts (rank), the display name minus its first
                                    // five characters, and the SKU for the analytics step; a
                                    // display name shorter than five characters makes substring
                                    // throw.
                                    edit.putString("purchase_text", String.valueOf(label.rank));
                                    edit.putString("purchase_charge", label.displayName.substring(5));
                                    edit.putString("r_productId", label.url);
                                    // commit writes synchronously; the lint warning about commit
                                    // is suppressed on the method.
                                    edit.commit();


                                }
                            }
                        }
                    }, "");
                } catch (IabHelper.IabAsyncInProgressException e) { // there is another async operation in progress, should try purchase later
                    // Another helper operation is still running; the user gets an error toast and
                    // can retry.
                    Log.e("IAPManager", "IabAsyncInProgressException: " + e);
                    ToastUtil.makeText(context, R.string.err_iap_exception, 0).show();
                } catch (IllegalStateException e) {
                    Log.e("IAPManager", "IllegalStateException: " + e);
                    ToastUtil.makeText(context, R.string.err_iap_exception, 0).show();
                }
            }
        } else {
            ToastUtil.makeText(context, R.string.iap_connecting, 1).show();
        }
    }

    /**
     * Shared by leftover consumes from the inventory query and by new purchases.
     */
    OnPurchaseFinishedListener consumeListener = new OnPurchaseFinishedListener() {
        public final void onConsumeFinished(final Purchase purchase, final IabResult iabResult) { // Called to signal that the consume call was completed.
            new StringBuilder("mConsumeFinishedListener = Consumption finished. Purchase: ").append(purchase).append(", result: ").append(iabResult);
            // With no helper, the listener only closes the dialog.
            if (iabHelper == null) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            } else {
                // report the purchase to the app server
                if (iabResult.isSuccess()) {
                    // The server report runs on a background thread, and its result comes back
                    // through onPostExecute on the UI thread.
                    new AsyncTask() { // report runs silently in background
                        @Override
                        protected final Object doInBackground(Object[] objects) {
                            Map<String, String> formData = new HashMap<>();
                            // Form fields are account, orderid, productid and security.
                            formData.put("account", AccountManagerHelper.instance.getUserAccount());
                            String orderid = purchase.orderId;
                            // An empty order id is replaced by a marker with the purchase time, so
                            // a purchase time of 1700 gives "testCreditCard.1700".
                            if (TextUtils.isEmpty(orderid))
                                orderid = "testCreditCard." + purchase.purchaseTime;

                            AnalyticsTracker.setUserProperty("IAP_ORDER_ID", orderid);

                            formData.put("orderid", orderid);
                            formData.put("productid", purchase.sku);
                            // security holds the JSON object {"purchase_token": token}.
                            formData.put("security", buildPayload("purchase_token", purchase.token).toString()); // payload

                            // The array lets the callback set a value that this method returns. It
                            // holds the server result only if the callback runs before
                            // sendInAppPurchase returns; otherwise false is returned.
                            final boolean[] success = new boolean[1];
                            serverApi.sendInAppPurchase(formData, new ResponseCallback() {
                                @Override
                                public final void onResponse(String serverResponse) {
                                    // Success means the second element of the split response is
                                    // not empty.
                                    success[0] = !SysHttpClient.splitBracket(serverResponse)[1].isEmpty();
                                }
                            });
                            return success[0];
                        }

                        @Override
                        protected final void onPostExecute(Object object) {
                            // The background result is always a Boolean from doInBackground, so
                            // the cast holds.
                            Boolean result = (Boolean) object;
                            super.onPostExecute(result);
                            if (result) { // report to server successfully and get hearts back
                                // Maps the source to a page label: both NOTZZ_LIST and
                                // SUPERSTAR_SEARCH give "Superstar", while BOOST, NOTZZ_SINGLE and
                                // NONE give an empty string.
                                switch (boostSource) {
                                    case BOOST_FROM_NOTZZ_LIST: // IAP_IN_FEED_PAGE
                                        AnalyticsTracker.setUserProperty("IAP_In_Feed_Page", "Superstar");
                                        break;
                                    case BOOST_FROM_SUPERSTAR_BOARD:
                                        AnalyticsTracker.setUserProperty("IAP_In_Feed_Page", "Superstar_Board");
                                        break;
                                    case BOOST_FROM_SUPERSTAR_SEARCH:
                                        AnalyticsTracker.setUserProperty("IAP_In_Feed_Page", "Superstar");
                                        break;
                                    case BOOST_FROM_ACTION:
                                        AnalyticsTracker.setUserProperty("IAP_In_Feed_Page", "Activity_Page");
                                        break;
                                    case BOOST_FROM_COMMENT:
                                        AnalyticsTracker.setUserProperty("IAP_In_Feed_Page", "Comment");
                                        break;
                                    case BOOST_FROM_REPLY:
                                        AnalyticsTracker.setUserProperty("IAP_In_Feed_Page", "Reply");
                                        break;
                                    default:
                                        AnalyticsTracker.setUserProperty("IAP_In_Feed_Page", "");
                                        break;
                                }
                                // These values come from preferences that purchaseProduct writes,
                                // so a leftover purchase consumed during setup reports what the
                                // last purchase stored.
                                AnalyticsTracker.setUserProperty("Gmail account", AccountManagerHelper.instance.getUserAccount());
                                AnalyticsTracker.setUserProperty("IAPValue", prefs.getString("purchase_charge", "0"));
                                AnalyticsTracker.setUserProperty("r_price", prefs.getString("purchase_charge", "0"));
                                AnalyticsTracker.setUserProperty("iif_Price", prefs.getString("purchase_charge", "0"));
                                AnalyticsTracker.setUserProperty("r_productId", prefs.getString("r_productId", ""));
                                AnalyticsTracker.setUserProperty("AddingHearts_iap", prefs.getString("purchase_text", "0"));
                                AnalyticsTracker.setUserProperty("iifp_status", "Y");
                                // Sends the queued analytics properties.
                                AnalyticsTracker.flush();
                                // refresh the account, then update the UI
                                EscapexApi.queryAccount(new LoadListener() {
                                    // The dialog is dismissed and the callback runs when the
                                    // account query starts, not after it completes.
                                    @Override
                                    public final void onStart() {
                                        // Posted to the main looper so the dialog and
                                        // boostCallback are always handled on the UI thread.
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        // Posting to the main looper keeps the dialog and the
                                        // callback on the UI thread whatever thread onStart runs
                                        // on.
                                        handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (progressDialog != null)
                                                    progressDialog.dismiss();
                                                if (boostCallback != null)
                                                    boostCallback.onBoostFinished();
                                            }
                                        });
                                    }

                                    // onStop is handled as the failure path of the account query
                                    // and ends the flow with an alert.
                                    @Override
                                    public final void onStop() {
                                        // Stop progressDialog
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                        alert.setMessage(context.getString(R.string.err_iap_exapi_qry_fail));
                                        alert.setNeutralButton("OK", null);
                                        alert.create().show();
                                    }
                                });
                            } else { // connect to server fail
                                // The server report failed: the purchase is already consumed, but
                                // no hearts are confirmed.
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setMessage(context.getString(R.string.err_iap_get_hearts_fail));
                                alert.setNeutralButton("OK", null);
                                alert.create().show();
                            }
                        }
                    }.execute();
                } else { // consume fail
                    // When consuming fails, the callback is not invoked and the server is not
                    // told.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage(context.getString(R.string.err_iap_consume_fail));
                    alert.setNeutralButton("OK", null);
                    alert.create().show();
                }
            }
        }
    };

    /**
     * Builds a JSON object holding a single key/value pair.
     */
    static JSONObject buildPayload(String key, String value) {
        // On a JSONException the error is logged and the object is returned without the pair.
        JSONObject security = new JSONObject();
        try {
            security.put(key, value);
        } catch (JSONException e) {
            Log.e("IAPManager", "JSONException ==" + e);
        }
        new StringBuilder().append(security).toString();
        return security;
    }

}
