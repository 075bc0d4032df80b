/*
 * Runnable that, when run, gives its DataResponseListener the shared timeout result with null
 * data; the client argument is not kept.
 */
package com.android.billingclient.api;

final class OnResultWithNullRunnable implements Runnable {
    final DataResponseListener listener;

    @Override
    public final void run() {
        this.listener.onResponse(BillingResults.TIMEOUT_RESULT, null);
    }

    OnResultWithNullRunnable(BillingConnection client, DataResponseListener listener) {
        this.listener = listener;
    }
}
