package com.oblevex.ice.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the in-app billing helper's inventory: the purchases and product details the store gave. */
public class Inventory {

    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
