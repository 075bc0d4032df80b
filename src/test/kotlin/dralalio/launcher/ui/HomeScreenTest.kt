/*
 * Starts LauncherView through Robolectric with a home intent and checks three things: the package
 * manager resolves that intent to it, the AppCore application holds it as both activity and dialog
 * host, and its layout has the clock, forecast, app list and dialog containers.
 */
package dralalio.launcher.ui

import android.content.Intent
import dralalio.launcher.R
import dralalio.launcher.core.AppCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @Test
    fun homeIntentOpensTheHomeWithItsParts() {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val activity = Robolectric.buildActivity(LauncherView::class.java, home).setup().get()
        // resolveActivity gives null when no activity takes the home intent, and the !! then fails
        // the test with a NullPointerException.
        val resolved = activity.packageManager.resolveActivity(home, 0)!!.activityInfo
        assertEquals(LauncherView::class.java.name, resolved.name)
        val core = activity.application as AppCore
        assertSame(activity, core.activity)
        assertSame(activity, core.dialogHost)
        for (id in intArrayOf(R.id.clock_container, R.id.forecast_container, R.id.app_list_container)) {
            assertNotNull(activity.findViewById(id))
        }
        assertSame(activity.findViewById(R.id.dialog_container), activity.dialogContainer)
    }
}
