// Stand-in for the billing library (a billing service, not rebuilt).
package com.android.billingclient.api;

public interface ResponseListener {
    void onResponse(BillingResults result);
}
