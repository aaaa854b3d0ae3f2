// Stand-in for the pay SDK's Google Play billing helper (the SDK can't be had here):
// the purchases the user owns, by SKU.
package com.netease.npsdk.pay.google;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<>();

    // Null when the SKU is not owned.
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchases.put(p.getSku(), p);
    }
}
