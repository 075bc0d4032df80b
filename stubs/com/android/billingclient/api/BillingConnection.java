// Stand-in for the billing library (a billing service, not rebuilt): the client's connection.
package com.android.billingclient.api;

public class BillingConnection {
}
