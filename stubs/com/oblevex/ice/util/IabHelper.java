package com.oblevex.ice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper: it reaches no store. Setup succeeds; the store holds no
 * purchase and no price, so the inventory is empty and the purchase flow ends in a failure result.
 * Only a test's own call to setStore changes what the store holds.
 */
public class IabHelper {

    private static final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    private static final Map<String, String> prices = new HashMap<String, String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For a test's own call only: whether the store holds the purchase of sku, and its price (null for none). */
    public static void setStore(String sku, boolean purchased, String price) {
        if (purchased) {
            purchases.put(sku, new Purchase(sku));
        } else {
            purchases.remove(sku);
        }
        prices.put(sku, price);
    }

    /**
     * Calls back at once with success, unlike the real helper, which reports only after binding to
     * the billing service.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        // Calls back before returning, whereas the real helper queries on a background thread.
        Inventory inventory = new Inventory();
        inventory.purchases.putAll(purchases);
        if (querySkuDetails) {
            for (String sku : moreSkus) {
                inventory.skuDetails.put(sku, new SkuDetails(prices.get(sku)));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(true), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // No store screen opens: the purchase succeeds only for a sku already set as purchased.
        Purchase purchase = purchases.get(sku);
        listener.onIabPurchaseFinished(new IabResult(purchase != null), purchase);
    }

    /** No store activity was started, so no result is the helper's own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void flagEndAsync() {
    }

    public void dispose() {
    }
}
