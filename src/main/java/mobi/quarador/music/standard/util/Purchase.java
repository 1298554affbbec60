/*
 * Parses one purchase's JSON into fields and tags it with the item type the caller passes in. That
 * type is kept apart from the JSON and is what Inventory filters owned SKUs by.
 */
package mobi.quarador.music.standard.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the billing service reports it (Play's purchase JSON). */
public final class Purchase {
    final String itemType;
    public String orderId;
    public String sku;
    public long purchaseTime;
    public String token;
    public boolean autoRenewing;

    Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        // Only a malformed string throws here; each absent key falls back to an empty string, 0 or
        // false.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        // Reads "token" first and falls back to "purchaseToken", so either key fills the token.
        token = o.optString("token", o.optString("purchaseToken"));
        autoRenewing = o.optBoolean("autoRenewing");
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "): sku " + sku + ", order " + orderId;
    }
}
