package com.oblevex.ice.util;

/** Stand-in for the in-app billing helper's product details: the price, null when the store gives none. */
public class SkuDetails {

    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
