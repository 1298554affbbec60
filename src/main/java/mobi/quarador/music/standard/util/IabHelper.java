/*
 * Wraps the store's in-app billing service at API version 3. startSetup binds to it and sets
 * setupDone once in-app billing is supported; launchPurchaseFlow, queryInventoryAsync and
 * consumeAsync throw before that and after dispose. The purchase flow starts a store activity and
 * finishes in handleActivityResult, while inventory queries and consumption run on new threads and
 * post results to the main thread. asyncInProgress, set and cleared by the synchronized
 * flagStartAsync and flagEndAsync, allows one such operation at a time and stays set during a
 * started purchase until its result comes back. Purchases are kept only after verifyPurchase
 * checks their signature with the constructor's key.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API 3) through the store's billing service: setup, inventory query, purchase
 * flow, consumption. Every purchase is checked against the app's public key before it counts.
 * One asynchronous operation runs at a time; results come back on the main thread.
 */
public class IabHelper {
    /**
     * Response codes from the service start at 0 for OK; the negative codes below are produced by
     * this helper itself.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_MISSING_TOKEN = -1007;
    static final int IABHELPER_UNKNOWN_ERROR = -1008;
    static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Item types as the service names them; only inapp items can be consumed.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";
    /** Request code of the purchase flows started without one (hearts). */
    static final int REQUEST_CODE_INAPP = 10001;

    private static final String TAG = "IabHelper";

    boolean debugLog = false;
    boolean setupDone = false;
    boolean disposed = false;
    boolean subscriptionsSupported = false;
    /**
     * Set by flagStartAsync and cleared by flagEndAsync; asyncOperation names the running
     * operation for the busy exception's message.
     */
    boolean asyncInProgress = false;
    String asyncOperation = "";

    Context context;
    IInAppBillingService service;
    ServiceConnection serviceConn;
    final String signatureBase64;

    /**
     * Request code of the running purchase flow; handleActivityResult declines results with any
     * other code.
     */
    int requestCode;
    String purchasingItemType;
    PurchaseListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, which bindService and unbindService use and which
        // outlives the passed context.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /** Binds to the billing service and checks that it supports API 3; the listener (may be null) hears the outcome. */
    public void startSetup(final IabSetupListener listener) {
        checkNotDisposed();
        // Setup runs only once per helper; a second call throws.
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped; setupDone stays as it was.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored and leaves setupDone false.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                try {
                    int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        if (listener != null) listener.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional: a non-OK answer only leaves
                    // subscriptionsSupported false.
                    subscriptionsSupported = service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    // Set only here, after in-app support is confirmed; the early returns above
                    // leave it false.
                    setupDone = true;
                } catch (RemoteException e) {
                    if (listener != null) listener.onSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                if (listener != null) listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package makes the intent name the store's own service; the platform rejects
        // implicit service intents from API 21.
        serviceIntent.setPackage("com.android.vending");
        // If binding cannot start, the listener hears response 3 at once and onServiceConnected
        // never runs.
        if (!context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE) && listener != null) {
            listener.onSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        // Unbinds only when startSetup has bound; disposed then makes checkNotDisposed throw and
        // keeps worker threads from posting results.
        if (serviceConn != null && context != null) context.unbindService(serviceConn);
        disposed = true;
        context = null;
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    /** Buys a managed product (hearts); the result reaches listener through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, PurchaseListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, REQUEST_CODE_INAPP, listener, extraData);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   PurchaseListener listener, String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // Throws while another operation runs; each failure exit below clears the flag, while a
        // started flow keeps it until handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        // Subscriptions fail before any service call when setup found them unsupported.
        if (itemType.equals(ITEM_TYPE_SUBS) && !subscriptionsSupported) {
            flagEndAsync();
            if (listener != null) listener.onPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // Asks the service for a buy intent carrying extraData, which the store returns inside
            // the purchase data.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            // A missing RESPONSE_CODE counts as OK, through getResponseCode.
            int response = getResponseCode(buyIntentBundle.get("RESPONSE_CODE"));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                if (listener != null) listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the store activity starts, because its answer reaches
            // handleActivityResult later and is read with these values.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // The store answers through the activity's onActivityResult, which has to pass the
            // data on to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            if (listener != null) listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            if (listener != null) listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /** Takes the store's answer to a purchase flow; false when the request code is not this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller hand the result elsewhere; a disposed or unset helper
        // also declines it.
        if (requestCode != this.requestCode || disposed || !setupDone) return false;
        // Cleared before the listener runs, so the listener can start another operation.
        flagEndAsync();
        PurchaseListener listener = purchaseListener;
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // Missing extras or a missing RESPONSE_CODE count as OK, so resultCode then decides.
            int responseCode = getResponseCode(data.getExtras() == null ? null : data.getExtras().get("RESPONSE_CODE"));
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                if (purchaseData == null || dataSignature == null) {
                    // Success reported without purchase data or signature ends as UNKNOWN_ERROR.
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                } else {
                    try {
                        // Parsed before verifying so a failed check can name the SKU; unparsable
                        // data ends as BAD_RESPONSE.
                        Purchase bought = new Purchase(purchasingItemType, purchaseData);
                        if (verifyPurchase(purchaseData, dataSignature)) {
                            purchase = bought;
                            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                        } else {
                            result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + bought.sku);
                        }
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // The activity returned OK but the service did not, so the service's own code is
                // passed on.
                result = new IabResult(responseCode, "Problem purchashing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        logDebug("Purchase result: " + result);
        // purchase is non-null only for a verified success.
        if (listener != null) listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /** Queries what the user owns and the store's details of the given SKUs, on a worker thread. */
    public void queryInventoryAsync(final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final InventoryListener listener) throws IabAsyncInProgressException {
        // Built on the calling thread but bound to the main looper, so results post to the main
        // thread whoever calls.
        final Handler handler = new Handler(Looper.getMainLooper());
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                // The blocking service calls run here, off the calling thread.
                int response = queryInventory(inventory, moreItemSkus, moreSubsSkus);
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
                // The flag is cleared before the result is posted, so another operation may start
                // before the listener runs.
                flagEndAsync();
                // A helper disposed during the query posts nothing.
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onQueryInventoryFinished(result, inventory);
                        }
                    });
                }
            }
        }).start();
    }

    /** Consumes a managed purchase so that it can be bought again, on a worker thread. */
    public void consumeAsync(final Purchase purchase, final OnPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        final Handler handler = new Handler(Looper.getMainLooper());
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                final IabResult result = consume(purchase);
                // Cleared after the consume call, whether it succeeded or not.
                flagEndAsync();
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onConsumeFinished(purchase, result);
                        }
                    });
                }
            }
        }).start();
    }

    IabResult consume(Purchase purchase) {
        // Only in-app items are consumed; subscriptions return INVALID_CONSUMPTION without a
        // service call.
        if (!purchase.itemType.equals(ITEM_TYPE_INAPP)) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.itemType + "' can't be consumed.");
        }
        // A purchase without a token cannot be named to the service and returns MISSING_TOKEN.
        if (TextUtils.isEmpty(purchase.token)) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.sku);
        }
        try {
            // Consumes by token; the service's code is returned as it is, OK or not.
            int response = service.consumePurchase(3, context.getPackageName(), purchase.token);
            if (response == BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Successful consume of sku " + purchase.sku);
            return new IabResult(response, "Error consuming sku " + purchase.sku);
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    int queryInventory(Inventory inventory, List<String> moreItemSkus, List<String> moreSubsSkus) {
        try {
            // Steps run in order, in-app purchases, in-app details, then subscription purchases
            // and details when supported, and the first non-OK code stops the chain and is
            // returned.
            int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
            if (response == BILLING_RESPONSE_RESULT_OK) response = querySkuDetails(ITEM_TYPE_INAPP, inventory, moreItemSkus);
            if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                if (response == BILLING_RESPONSE_RESULT_OK) response = querySkuDetails(ITEM_TYPE_SUBS, inventory, moreSubsSkus);
            }
            return response;
        } catch (RemoteException e) {
            // Service and parse failures become the helper's own codes instead of exceptions.
            return IABHELPER_REMOTE_EXCEPTION;
        } catch (JSONException e) {
            return IABHELPER_BAD_RESPONSE;
        }
    }

    int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        boolean verificationFailed = false;
        String continueToken = null;
        // Pages through owned items until the service returns no continuation token.
        do {
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(ownedItems.get("RESPONSE_CODE"));
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchaseDataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < purchaseDataList.size(); i++) {
                String purchaseData = purchaseDataList.get(i);
                // A purchase failing verification is left out but remembered, so the result is
                // VERIFICATION_FAILED even though the valid ones stay in the inventory.
                if (verifyPurchase(purchaseData, signatureList.get(i))) {
                    Purchase purchase = new Purchase(itemType, purchaseData);
                    // Keyed by SKU, so a later purchase of the same SKU replaces the earlier one.
                    inventory.purchaseMap.put(purchase.sku, purchase);
                } else {
                    verificationFailed = true;
                }
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(String itemType, Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        // Details are asked for the owned SKUs plus the extra ones, each SKU once; with none at
        // all no call is made and the result is OK.
        ArrayList<String> skuList = new ArrayList<>(inventory.getOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) if (!skuList.contains(sku)) skuList.add(sku);
        }
        // The service takes at most 20 SKUs per call.
        for (int start = 0; start < skuList.size(); start += 20) {
            Bundle querySkus = new Bundle();
            // With 45 SKUs the batches hold 20, 20 and 5.
            querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skuList.subList(start, Math.min(start + 20, skuList.size()))));
            Bundle skuDetails = service.getSkuDetails(3, context.getPackageName(), itemType, querySkus);
            // Without DETAILS_LIST the service's error code is returned, or BAD_RESPONSE when that
            // code says OK.
            if (!skuDetails.containsKey("DETAILS_LIST")) {
                int response = getResponseCode(skuDetails.get("RESPONSE_CODE"));
                return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            }
            for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
                // Each detail entry is parsed from JSON and keyed by its SKU, so a later entry for
                // the same SKU wins.
                SkuDetails details = new SkuDetails(json);
                inventory.skuMap.put(details.sku, details);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** The purchase counts only when its data carries a valid SHA1withRSA signature by the app's key. */
    boolean verifyPurchase(String signedData, String signature) {
        // Any empty input, the key included, fails verification.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is Base64 text of an X.509-encoded RSA public key.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature not verified: " + e);
            return false;
        }
    }

    static int getResponseCode(Object o) {
        // A missing code counts as OK; a Long is narrowed to int; any other type throws an
        // unchecked exception.
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        throw new RuntimeException("Unexpected type for response code: " + o.getClass().getName());
    }

    void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Synchronized with flagEndAsync because worker threads clear the flag while the main thread
     * may set it.
     */
    synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }

    /** Another asynchronous billing operation is still running. */
    public static class IabAsyncInProgressException extends Exception {
        /**
         * A checked exception, so callers of every async operation must handle a busy helper.
         */
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
