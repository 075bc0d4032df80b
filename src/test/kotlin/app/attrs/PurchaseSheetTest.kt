/*
 * Drives the purchase sheet that a Go Pro dialog's button opens on a LauncherView. It uses the
 * billing object's test hooks to complete or restore a purchase. The sheet slides in, its account
 * rows bind titles, badges and a countdown, a purchase changes the plan row, and closing removes
 * the sheet from the dialog container. idle advances the main looper's clock by whole seconds.
 */
package app.attrs

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.ui.LauncherView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** ProductListAdapter reads System.currentTimeMillis: instrumenting its package hands it Robolectric's clock. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.attrs"])
class PurchaseSheetTest {

    /**
     * Each test gets its own activity, since JUnit creates a new instance for every test method.
     */
    private val activity = Robolectric.buildActivity(LauncherView::class.java).setup().get()

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun openSheetFromGoPro(): ViewGroup {
        // The dialog's toggle feature opens the sheet from its button; the sheet's root is the
        // title's parent.
        DialogManager.show(activity) {
            setMessageResId(R.string.app_name)
            setToggleFeature(activity.core.purchases())
        }
        activity.dialogContainer.findViewById<View>(R.id.dialog_button).performClick()
        return activity.dialogContainer.findViewById<View>(R.id.sheetTitle).parent as ViewGroup
    }

    @Test
    fun sheetSlidesInFromGoProShowsAPurchaseAndIsRemovedWhenClosed() {
        val sheet = openSheetFromGoPro()
        assertEquals(1, activity.dialogContainer.childCount)
        // Three seconds of looper time let the slide-in finish before the position is read.
        idle(3)
        assertEquals(View.VISIBLE, sheet.visibility)
        // Once in, the sheet rests at the container's bottom: translationY equals the container's
        // height minus the sheet's height, within 1 px.
        assertEquals((activity.dialogContainer.height - sheet.height).toFloat(), sheet.translationY, 1f)
        val header = sheet.findViewById<TextView>(R.id.sheetTitle)
        assertEquals("Go Pro", header.text.toString())
        // The header is lifted by translationZ rather than elevation, by the card elevation
        // dimension.
        assertEquals(0f, header.elevation)
        assertEquals(activity.resources.getDimension(R.dimen.bottom_sheet_card_elevation), header.translationZ, 0.1f)

        // With a paid pro purchase queued for the next flow, the positive button leads to the plan
        // row reading Pro.
        activity.core.purchases().billing.payNextFlowForTest(Purchase("pro", "paid"))
        sheet.findViewById<View>(R.id.positiveButton).performClick()
        val rows = sheet.findViewById<RecyclerView>(R.id.account_rows)
        fun plan() = rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.item_title)?.text.toString()
        // Polls up to 100 times, 10 ms apart, because the plan row updates only later.
        repeat(100) { if (plan() != "Your plan: Pro") { Thread.sleep(10); idle(0) } }
        assertEquals("Your plan: Pro", plan())
        assertEquals("pro", sheet.findViewById<TextView>(R.id.sheetActionText).text.toString())

        // Closing slides the sheet out and then removes it, so its title is no longer in the
        // container.
        sheet.findViewById<View>(R.id.negativeButton).performClick()
        idle(3)
        assertNull(activity.dialogContainer.findViewById<View>(R.id.sheetTitle))
    }

    @Test
    fun accountRowsBindRunTheirActionAndCountDownToZero() {
        // The offer ends 90_061_500 ms from now: 25 h, 1 min and 1.5 s. It shows as in 25:01:01,
        // with the half second dropped.
        SystemClock.setCurrentTimeMillis(1_000_000L)
        activity.core.preferences.edit { putLong(PurchaseModel.KEY_OFFER_END, 1_000_000L + 90_061_500L) }
        // This earlier purchase alone leaves the plan Free; row 3's restore action is what makes
        // it Pro.
        activity.core.purchases().billing.addPurchaseForTest(Purchase("pro", "bought-earlier"))
        val sheet = openSheetFromGoPro()
        idle(0)
        val rows = sheet.findViewById<RecyclerView>(R.id.account_rows)
        fun row(position: Int) = rows.findViewHolderForAdapterPosition(position)!!.itemView
        fun title(position: Int) = row(position).findViewById<TextView>(R.id.item_title).text.toString()
        assertEquals(5, rows.adapter!!.itemCount)
        assertEquals("Your plan: Free", title(0))
        assertEquals("Search from the home screen", title(1))
        assertNotNull(row(1).findViewById<android.widget.ImageView>(R.id.item_badge).drawable)
        assertEquals("Restore purchases", title(3))
        assertNotNull(row(3).findViewById<android.widget.ImageView>(R.id.item_badge).drawable)
        val timer = row(4).findViewById<TextView>(R.id.item_timer_text)
        assertEquals("in 25:01:01", timer.text.toString())

        // The restore row's badge runs its action, and the loop below waits for the plan to turn
        // Pro.
        row(3).findViewById<View>(R.id.item_badge).performClick()
        repeat(100) { if (!activity.core.purchases().plan().isPro) { Thread.sleep(10); idle(0) } }
        assertTrue(activity.core.purchases().plan().isPro)

        // 90_100 s is past the 90_061.5 s countdown, so the timer stops at zero instead of going
        // negative.
        idle(90_100)
        assertEquals("in 00:00:00", timer.text.toString())
    }
}
