// Stand-in for the billing library (a billing service, not rebuilt): a product the store offers.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
