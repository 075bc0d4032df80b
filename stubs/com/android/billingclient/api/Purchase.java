// Stand-in for the billing library (a billing service, not rebuilt): a purchase the store reports.
package com.android.billingclient.api;

public final class Purchase {
    public final String sku;
    public final String purchaseToken;

    public Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }
}
