package dralalio.launcher.util

import com.android.billingclient.api.BillingResults

/** The billing service refused a call. */
class BRException(val result: BillingResults) : Exception(result.debugMessage)
