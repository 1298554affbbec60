/*
 * Parses the in-app product list reply for ProductFetchTask and adds each usable product to the
 * task's products list. The one-element found array is shared with the task's doInBackground,
 * which reads found[0] after the request to decide whether it succeeded.
 */
package mobi.quarador.music.standard.util.task;

import android.text.TextUtils;
import android.util.Log;

import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.util.ResponseCallback;

import org.json.JSONObject;

final class ProductFetchCallback implements ResponseCallback {
    final ProductFetchTask outer;
    final boolean[] found;

    ProductFetchCallback(ProductFetchTask outer, boolean[] found) {
        this.outer = outer;
        this.found = found;
    }

    public final void onResponse(String data) {
        String iapStr;
        JSONObject obj;
        // Only text that starts with '[' and ends with ']' after trimming is parsed; an empty
        // reply or any other reply leaves found[0] false.
        if (!TextUtils.isEmpty(data) && (iapStr = data.trim()).startsWith("[") && iapStr.endsWith("]")) {
            try {
                org.json.JSONArray iapArray = new org.json.JSONArray(iapStr);
                int iapcount = iapArray.length();
                for (int i = 0; i < iapcount; i++) {
                    obj = iapArray.getJSONObject(i);
                    String iapTableid = obj.isNull("product_wording") ? "" : obj.getString("product_wording");
                    StringBuilder builder = new StringBuilder();
                    builder.append("USD $");
                    // The price gets a "USD $" prefix, so "0.99" becomes "USD $0.99"; a missing
                    // price gives "USD $0".
                    builder.append(obj.isNull("price") ? "0" : obj.getString("price"));
                    String iapPrice = builder.toString();
                    String iapProductID = obj.isNull("product_name") ? "" : obj.getString("product_name");
                    int iapheartNum = obj.isNull("product_heart") ? 0 : obj.getInt("product_heart");
                    // Products with an empty product_name, or with a heart count of zero or less,
                    // are skipped.
                    if (!(TextUtils.isEmpty(iapProductID) || iapheartNum <= 0)) {
                        outer.products.add(new Label(iapTableid, iapPrice, iapProductID, iapheartNum));
                    }
                }
                // Set only after the whole array parses, so "[]" counts as success with no
                // products.
                found[0] = true;
            } catch (org.json.JSONException e) {
                Log.e("GetProductTask", "JSONException:" + e);
            }
        }
    }
}
