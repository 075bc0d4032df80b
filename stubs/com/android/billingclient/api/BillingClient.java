// Stand-in for the billing service (not rebuilt): it answers unpaid. It holds no purchase unless a
// test's own call adds one.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    private final List<Purchase> purchases = new ArrayList<>();

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(purchases);
    }

    /** For tests only: the store reports this purchase from now on. */
    public void addPurchaseForTest(Purchase purchase) {
        purchases.add(purchase);
    }
}
