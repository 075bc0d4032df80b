/*
 * Checks the purchase model of a started launcher activity, counting feature-change reports
 * through one listener added at construction. Quick purchases return jobs whose work runs only
 * when the main looper is idled, so finish drives each job before any result is read. The model's
 * billing client records the SKUs it launched, and it can be set to pay the next flow or to hold
 * purchases for a restore.
 */
package app.attrs

import android.os.Looper
import androidx.core.content.edit
import com.android.billingclient.api.Purchase
import dralalio.launcher.ui.LauncherView
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchasesTest {

    private val activity = Robolectric.buildActivity(LauncherView::class.java).setup().get()
    private val model = activity.core.purchases()
    /**
     * JUnit builds a fresh instance for each test, so this count starts at zero in each test and
     * grows across that test's steps.
     */
    private var reports = 0

    init {
        model.observe(object : PurchaseModel.Listener {
            override fun onFeatureChanged(feature: PurchaseModel.Feature) {
                reports++
            }
        })
    }

    /**
     * Idles the main looper and then sleeps 10 ms, for up to 200 rounds (about two seconds), and
     * fails the test if the job never completes.
     */
    private fun finish(job: Job) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (job.isCompleted) return
            Thread.sleep(10)
        }
        error("job did not finish")
    }

    @Test
    fun quickPurchaseLaunchesTheDefaultOrConfiguredSkuAndReportsBack() {
        finish(model.quickPurchase(activity, null, null))
        assertEquals(listOf("pro"), model.billing.launchedSkus())
        assertEquals(1, reports)
        assertFalse(model.plan().isPro)

        activity.core.preferences.edit { putString(PurchaseModel.KEY_QUICK_PURCHASE_SKU, "pro_offer") }
        // The configured SKU replaces the default pro on the next launch, and this paid flow adds
        // two more reports, for three in total.
        model.billing.payNextFlowForTest(Purchase("pro_offer", "paid-offer"))
        finish(model.quickPurchase(activity, null, null))
        assertEquals(listOf("pro", "pro_offer"), model.billing.launchedSkus())
        assertEquals(3, reports)
        assertTrue(model.plan().isPro)
    }

    @Test
    fun onlyAVerifiedPaidPurchaseMakesTheUserPro() {
        model.compareWithDatabase(listOf(PurchaseEntity("pro", "unknown-to-the-store", PurchaseModel.FLAG_PENDING)))
        model.verifyPurchases()
        assertFalse(model.plan().isPro)

        model.billing.payNextFlowForTest(Purchase("pro", "paid"))
        finish(model.quickPurchase(activity, null, null))
        assertTrue(model.plan().isPro)
        assertEquals("pro, pro", model.purchasedSkus())
    }

    @Test
    fun restoreInsertsNewPurchasesAndFlagsKnownOnes() {
        // The known row starts with flags 0x30 and is expected back as 0x2F, while the store
        // purchase missing from the database is inserted after it with 0xF.
        model.adapter.insertAll(listOf(PurchaseEntity("pro", "known", 0x30)))
        model.billing.addPurchaseForTest(Purchase("pro", "known"))
        model.billing.addPurchaseForTest(Purchase("extra", "new"))
        runBlocking { model.restorePurchases() }
        assertEquals(
            listOf(PurchaseEntity("pro", "known", 0x2F), PurchaseEntity("extra", "new", 0xF)),
            model.adapter.all()
        )
        assertEquals(1, reports)
    }
}
