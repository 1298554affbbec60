package mobi.quarador.music.standard.util;

import org.json.JSONException;
import org.json.JSONObject;

/** The store's listing of one product: its title and its price, formatted and as a currency code. */
public final class SkuDetails {
    final String sku;
    public String title;
    public String price;
    public String priceCurrencyCode;

    SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        title = o.optString("title");
        price = o.optString("price");
        priceCurrencyCode = o.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " " + title + " " + price + " " + priceCurrencyCode;
    }
}
