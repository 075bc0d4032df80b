// Stand-in for the billing library (a billing service, not rebuilt): one outcome of a purchase
// flow, the result and the purchases it made, if any, under the scrambled name the code uses.
package com.android.billingclient.api;

import java.util.List;

public final class bPW9DT7xaN {
    public final BillingResults result;
    public final List<Purchase> purchases;

    public bPW9DT7xaN(BillingResults result, List<Purchase> purchases) {
        this.result = result;
        this.purchases = purchases;
    }
}
