/*
 * Fetches details for the quick-purchase sku and launches the billing flow for the first result,
 * then reports completion with the view if it is still alive. A BRException is swallowed, so
 * completion is still reported after it.
 */
package app.attrs

import android.view.View
import dralalio.launcher.ui.LauncherView
import dralalio.launcher.util.BRException
import com.android.billingclient.api.SkuDetails
import java.lang.ref.WeakReference

internal suspend fun PurchaseModel.runQuickPurchaseFlow(launcherRef: WeakReference<LauncherView>, viewRef: WeakReference<View>, extra: Any?) {
            try {
                // A null config, quick sku or get() result falls back to defaultSku().
                val sku = purchaseConfig()?.quickPurchaseSku()?.get() ?: defaultSku().get();
                val details = querySkuDetails(listOf(sku), true);

                // A cleared launcher returns early, which also skips the finish callback.
                val li = launcherRef.get() ?: return;

                if (!details.isEmpty()) {
                    val osd: SkuDetails = details.first();
                    launchPurchaseFlow(li, osd);
                }
            } catch (e: BRException) {
                // ignored; the flow is finished below either way
            }

            val ex = viewRef.get();
            onQuickPurchaseFlowFinished(ex, extra);
    }
