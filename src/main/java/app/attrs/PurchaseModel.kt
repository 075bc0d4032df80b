/*
 * Tracks whether the user has bought pro. Billing client updates are pushed into updates, where
 * launchPurchaseFlow waits for the one that follows its flow. Purchases are stored as rows whose
 * flags decide the plan, and plan reads every row on each call. verifyPurchases and
 * restorePurchases set or add verified rows from what the billing service reports. They, like a
 * finished quick purchase, notify every observer with FEATURE_PREVIEW.
 */
package app.attrs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResults
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import dralalio.launcher.core.AppCore
import dralalio.launcher.ui.LauncherView
import dralalio.launcher.util.BRException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.function.Supplier
import kotlin.jvm.internal.Ref

/**
 * The user's plan. Purchases the billing service reports are stored in the app's database and
 * count once verified: the user is pro while a verified purchase of the pro product, or of the
 * product a quick purchase buys, is stored.
 */
class PurchaseModel(private val context: Context) {

    enum class Feature { FEATURE_PREVIEW }

    interface Listener {
        fun onFeatureChanged(feature: Feature)
    }

    class Plan(val isPro: Boolean) {
        fun isEnabled() = isPro
    }

    /** A button that offers a pro feature: its text, a line about it and what a click does. */
    class FeatureToggle(val title: CharSequence?, val message: CharSequence?, val listener: (View) -> Unit)

    /** The offer now running: the product a quick purchase buys and when the offer ends. */
    class PurchaseConfig(private val preferences: SharedPreferences) {
        /**
         * Reads the preference on each get, so it reflects the current offer; the value is null
         * while the key is absent.
         */
        fun quickPurchaseSku(): Supplier<String?>? = Supplier { preferences.getString(KEY_QUICK_PURCHASE_SKU, null) }

        /**
         * A missing key reads as 0, so only a positive end time counts.
         */
        fun offerEnd(): Long? = preferences.getLong(KEY_OFFER_END, 0L).takeIf { it > 0L }
    }

    private val updates = UnlimitedChannelFactory()
    val billing = BillingClient { updates.trySend(it) }
    val adapter = PurchaseDatabase(context)
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val listeners = ArrayList<Listener>()

    val status: Plan get() = plan()

    fun plan(): Plan {
        // setOfNotNull drops the quick-purchase product when no offer product is stored.
        val proSkus = setOfNotNull(defaultSku().get(), purchaseConfig()?.quickPurchaseSku()?.get())
        // A row counts when its product matches and bit 0x2 is set. Flags 0x10 give 0x10 and 0x2 =
        // 0, so not pro; flags 0xF give 2, so pro.
        return Plan(adapter.all().any { it.sku in proSkus && it.flags and FLAG_VERIFIED != 0 })
    }

    fun observe(listener: Listener) {
        listeners += listener
    }

    private fun notifyListeners() {
        // Iterates a copy, so a listener may register from its callback.
        listeners.toList().forEach { it.onFeatureChanged(Feature.FEATURE_PREVIEW) }
    }

    fun featureToggle(checked: Boolean, feature: Feature) = FeatureToggle(
        context.getText(R.string.dialog_default_button_positive_go_pro),
        context.getText(R.string.pro_feature_preview)
    ) { ProPurchaseSheet((context as AppCore).activity) }

    fun purchaseConfig(): PurchaseConfig? =
        if (preferences.contains(KEY_QUICK_PURCHASE_SKU) || preferences.contains(KEY_OFFER_END)) PurchaseConfig(preferences) else null

    fun defaultSku() = Supplier { PRO_SKU }

    /**
     * Joined with the default ", " separator, in the rowid order that all returns.
     */
    fun purchasedSkus(): String = adapter.all().joinToString(transform = PurchaseSkuMapper)

    suspend fun querySkuDetails(skus: List<String>, inApp: Boolean): List<SkuDetails> = withContext(Dispatchers.IO) {
        val params = SkuDetailsParams.newBuilder().setSkuType(if (inApp) "inapp" else "subs").setSkuList(skus).build()
        billing.querySkuDetails(params)
    }

    /** Runs the billing flow and stores and verifies the purchases it made. */
    suspend fun launchPurchaseFlow(activity: LauncherView, details: SkuDetails) {
        val result = billing.launchBillingFlow(activity, details)
        // A result other than OK ends the flow by throwing BRException, before any update is
        // awaited.
        if (result != BillingResults.OK) throw BRException(result)
        val update = updates.receive()
        // The reported purchases are given FLAG_PENDING, 0x10, which lacks the verified bit 0x2.
        update.purchases?.let { purchases ->
            compareAndVerifyIfNeeded(purchases.map { PurchaseEntity(it.sku, it.purchaseToken, FLAG_PENDING) })
        }
    }

    fun quickPurchase(activity: LauncherView, view: View?, extra: Any?) = activity.lifecycleScope.launch {
        // Weak references keep the running purchase from holding the activity and view alive; the
        // coroutine is tied to the activity's lifecycle.
        runQuickPurchaseFlow(WeakReference(activity), WeakReference(view), extra)
    }

    /** The sheet that started the purchase shows what it bought. */
    fun onQuickPurchaseFlowFinished(view: View?, extra: Any?) {
        (extra as? PurchaseSheet)?.bindContent()
        notifyListeners()
    }

    /** Stores the purchases not stored yet; true while a stored purchase is unverified. */
    fun compareWithDatabase(purchases: List<PurchaseEntity>): Boolean {
        val stored = adapter.all()
        val tokens = stored.map { it.token }.toSet()
        val added = purchases.filter { it.token !in tokens }
        adapter.insertAll(added)
        // A verified stored row (0xF) plus a new one flagged 0x10 gives true; nothing stored and
        // nothing passed gives false.
        return (stored + added).any { it.flags and FLAG_VERIFIED == 0 }
    }

    /** A stored purchase is verified once the billing service reports it. */
    fun verifyPurchases() {
        val reported = billing.queryPurchases().map { it.purchaseToken }.toSet()
        for (entity in adapter.all()) {
            // An unverified 0x10 becomes 0x12; rows the service no longer reports stay unverified.
            if (entity.flags and FLAG_VERIFIED == 0 && entity.token in reported) {
                adapter.updateFlags(entity.token, entity.flags or FLAG_VERIFIED)
            }
        }
        notifyListeners()
    }

    /** Stores the purchases the billing service reports: new ones are inserted, known ones flagged restored. */
    suspend fun restorePurchases() {
        // The query runs on the caller's dispatcher; only the database work moves to the IO
        // dispatcher.
        val reported = billing.queryPurchases()
        val stored = withContext(Dispatchers.IO) { adapter.all().associateBy { it.token } }
        val toInsert = Ref.ObjectRef<List<PurchaseEntity>>()
        // New tokens get FLAGS_RESTORED, 0xF, which includes the verified bit 0x2, so they count
        // for the plan at once.
        toInsert.element = reported.filter { it.purchaseToken !in stored }.map { PurchaseEntity(it.sku, it.purchaseToken, FLAGS_RESTORED) }
        val toUpdate = Ref.ObjectRef<List<PurchaseEntity>>()
        toUpdate.element = reported.mapNotNull { stored[it.purchaseToken] }
        withContext(Dispatchers.IO) { restorePurchasesInDatabase(toInsert, toUpdate) }
        notifyListeners()
    }

    companion object {
        const val PRO_SKU = "pro"
        const val KEY_QUICK_PURCHASE_SKU = "dralalio.launcher.key.QUICK_PURCHASE_SKU"
        const val KEY_OFFER_END = "dralalio.launcher.key.OFFER_END"
        const val FLAG_VERIFIED = 0x2
        const val FLAG_PENDING = 0x10
        /**
         * 0xF covers bits 0x1 to 0x8 and so includes FLAG_VERIFIED; FLAG_PENDING, 0x10, lies
         * outside it.
         */
        const val FLAGS_RESTORED = 0xF
    }
}
