// Stand-in for the billing service (not rebuilt): it answers unpaid. It holds no purchase and ends
// every purchase flow without one, unless a test's own call adds a purchase or pays the next flow.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(bPW9DT7xaN update);
    }

    private final PurchasesUpdatedListener listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private final List<String> launchedSkus = new ArrayList<>();
    private Purchase nextPurchase;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(purchases);
    }

    /** Details of each product asked for, of the type asked for. */
    public List<SkuDetails> querySkuDetails(SkuDetailsParams params) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkuList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        return details;
    }

    /** Ends the flow at once and reports its outcome to the listener. */
    public BillingResults launchBillingFlow(Activity activity, SkuDetails details) {
        // This stub reports the outcome to the listener on the caller's thread before it returns.
        // The Play Billing library instead shows its purchase screen and delivers the outcome to
        // the listener later.
        launchedSkus.add(details.getSku());
        Purchase purchase = nextPurchase;
        nextPurchase = null;
        if (purchase == null) {
            listener.onPurchasesUpdated(new bPW9DT7xaN(BillingResults.USER_CANCELED, null));
        } else {
            purchases.add(purchase);
            listener.onPurchasesUpdated(new bPW9DT7xaN(BillingResults.OK, Collections.singletonList(purchase)));
        }
        return BillingResults.OK;
    }

    public List<String> launchedSkus() {
        return new ArrayList<>(launchedSkus);
    }

    /** For tests only: the store reports this purchase from now on. */
    public void addPurchaseForTest(Purchase purchase) {
        purchases.add(purchase);
    }

    /** For tests only: the next purchase flow ends with this purchase. */
    public void payNextFlowForTest(Purchase purchase) {
        nextPurchase = purchase;
    }
}
