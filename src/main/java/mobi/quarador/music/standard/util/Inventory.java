package mobi.quarador.music.standard.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a query of the billing service found: the store's product details and the user's purchases, by SKU. */
public final class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    List<String> getOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) if (p.itemType.equals(itemType)) skus.add(p.sku);
        return skus;
    }
}
