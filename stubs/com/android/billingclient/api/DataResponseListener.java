// Stand-in for the billing library (a billing service, not rebuilt).
package com.android.billingclient.api;

public interface DataResponseListener {
    void onResponse(BillingResults result, java.util.List<?> data);
}
