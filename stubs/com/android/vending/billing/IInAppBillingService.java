// Stand-in for Google Play's in-app billing service (IInAppBillingService, API 3), which only the
// Play Store app provides. It runs in process and answers unpaid: billing is supported, no
// product is known to the store, nothing is owned and a purchase does not go through. Only a
// test's own calls may list a product (Stub.addSkuDetails) or give the user a purchase
// (Stub.addPurchase).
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

        /** For a test only: the store lists this product (type "inapp" or "subs", Play's SKU details JSON). */
        public static synchronized void addSkuDetails(String type, String skuDetails) {
            listed.add(new String[] {type, skuDetails});
        }

        /** For a test only: the store as it was, with nothing listed or owned. */
        public static synchronized void reset() {
            owned.clear();
            listed.clear();
        }

        private static String productId(String json) {
            try {
                return new org.json.JSONObject(json).optString("productId");
            } catch (org.json.JSONException e) {
                return "";
            }
        }

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST"), details = new ArrayList<>();
            for (String[] product : listed) {
                if (product[0].equals(type) && asked != null && asked.contains(productId(product[1]))) {
                    details.add(product[1]);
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
                skus.add(productId(purchase[1]));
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
