package com.oblevex.ice.util;

/** Stand-in for the in-app billing helper's purchase: a bought product (purchase state 0). */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        // Fixed 0 here, not read from order data.
        return 0;
    }
}
