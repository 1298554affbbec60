// Stand-in for Google Play's in-app billing service (IInAppBillingService, API 3), which only the
// Play Store app provides. It runs in process and answers unpaid: billing is supported, nothing is
// owned and a purchase does not go through. The store lists only the products a test lists with
// Stub.addProduct; only a test's own call to Stub.addPurchase may give the user a purchase.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub implements IInAppBillingService {
        private static final ArrayList<String[]> owned = new ArrayList<>();
        private static final ArrayList<String[]> listed = new ArrayList<>();
        private static final Stub local = new Stub() {};

        /** No Play Store runs in this host: whatever binder the bind returns, the in-process service answers. */
        public static IInAppBillingService asInterface(IBinder binder) {
            return local;
        }

        /** For a test only: the user owns this purchase (type "inapp" or "subs", Play's purchase JSON, its signature). */
        public static synchronized void addPurchase(String type, String purchaseData, String signature) {
            owned.add(new String[] {type, purchaseData, signature});
        }

        /** For a test only: the store lists this product (type, Play's SKU details JSON with its productId and price). */
        public static synchronized void addProduct(String type, String skuDetails) {
            listed.add(new String[] {type, skuDetails});
        }

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
            for (String[] product : listed) {
                try {
                    if (product[0].equals(type) && asked != null
                            && asked.contains(new org.json.JSONObject(product[1]).optString("productId"))) {
                        details.add(product[1]);
                    }
                } catch (org.json.JSONException e) {
                    // not listed
                }
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 3); // BILLING_UNAVAILABLE: no payment goes through here
            return reply;
        }

        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
            for (String[] purchase : owned) {
                if (!purchase[0].equals(type)) continue;
                try {
                    skus.add(new org.json.JSONObject(purchase[1]).optString("productId"));
                } catch (org.json.JSONException e) {
                    skus.add("");
                }
                data.add(purchase[1]);
                signatures.add(purchase[2]);
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return reply;
        }

        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (String[] purchase : owned) {
                if (purchase[1].contains("\"" + purchaseToken + "\"")) {
                    owned.remove(purchase);
                    return 0;
                }
            }
            return 8; // ITEM_NOT_OWNED
        }
    }
}
