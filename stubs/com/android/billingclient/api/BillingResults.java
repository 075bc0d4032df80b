// Stand-in for the billing library (a billing service, not rebuilt): results handed to listeners.
package com.android.billingclient.api;

public final class BillingResults {
    public static final BillingResults TIMEOUT_RESULT = new BillingResults(-3, "Timeout");
    public static final BillingResults OK = new BillingResults(0, "OK");
    public static final BillingResults USER_CANCELED = new BillingResults(1, "User canceled");

    public final int responseCode;
    public final String debugMessage;

    BillingResults(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
