/*
 * Runnable that, when run, gives its ResponseListener the shared timeout result; the client
 * argument is never stored.
 */
package com.android.billingclient.api;

final class OnResultRunnable implements Runnable {
    final ResponseListener listener;

    @Override
    public final void run() {
        this.listener.onResponse(BillingResults.TIMEOUT_RESULT);
    }

    OnResultRunnable(BillingConnection client, ResponseListener listener) {
        this.listener = listener;
    }
}
