/*
 * Checks that the home clock shows 12-hour time without PM. It also checks that the clock follows
 * ACTION_TIME_CHANGED broadcasts while resumed, ignores them while paused and catches up on
 * resume.
 */
package app.attrs

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.ui.LauncherView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.TimeZone

/** The clock reads System.currentTimeMillis: instrumenting its package hands it Robolectric's clock. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.attrs"])
class ClockTest {

    @Test
    fun homeClockFollowsTimeBroadcastsOnlyWhileResumed() {
        // UTC is fixed, so the expected hours do not depend on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L) // 22:13 UTC
        val controller = Robolectric.buildActivity(LauncherView::class.java).setup()
        val activity = controller.get()
        val clockText = activity.findViewById<TextView>(R.id.clock_text)
        val ticks = ArrayList<Long>()
        val listener = ClockController.TimeListener { ticks += it }
        activity.clock.addListener(listener)
        // The same listener is added twice, yet each broadcast adds only one tick, so a duplicate
        // listener is not called twice.
        activity.clock.addListener(listener)
        assertEquals("10:13", clockText.text.toString())
        assertFalse(clockText.text.contains("PM"))

        // One hour later, 22:13 becomes 23:13, which shows as 11:13.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L + 3_600_000L)
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("11:13", clockText.text.toString())
        assertEquals(listOf(1_700_003_600_000L), ticks)

        // While paused, a two-hour change leaves both the text and the ticks unchanged.
        controller.pause()
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L + 7_200_000L)
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("11:13", clockText.text.toString())
        assertEquals(1, ticks.size)

        // Resuming redraws straight away: 22:13 plus two hours is 00:13, which shows as 12:13.
        controller.resume()
        assertEquals("12:13", clockText.text.toString())
    }
}
