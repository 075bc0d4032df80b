/*
 * Checks FavoritesLayout's measurements in a 360 by 570 dp xhdpi window with a status bar and
 * three-button navigation. It then checks how the layout handles a hidden navigation bar, a saved
 * top padding and a removed listener. systemBars changes Robolectric's system UI through
 * reflection, and the After hook turns both bars off again, so later tests start without them.
 */
package app.attrs

import android.os.Looper
import android.view.View
import android.view.WindowInsets
import dralalio.launcher.R
import dralalio.launcher.ui.LauncherView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h570dp-xhdpi")
class FavoritesLayoutTest {

    /** Switches Robolectric's system bars on or off, as a device shows them. */
    private fun systemBars(status: String, navigation: String) {
        val systemUi = Class.forName("org.robolectric.shadows.SystemUi")
        // Reads a public static field of SystemUi by name, such as one of the bar constants.
        fun field(name: String) = systemUi.getField(name).apply { isAccessible = true }.get(null)
        // setBehavior is found by name and called on the default display's SystemUi with the
        // chosen status and navigation constants.
        systemUi.methods.first { it.name == "setBehavior" }.apply { isAccessible = true }
            .invoke(systemUi.getMethod("systemUiForDefaultDisplay").apply { isAccessible = true }.invoke(null), field(status), field(navigation))
    }

    @After
    fun hideSystemBars() = systemBars("NO_STATUS_BAR", "NO_NAVIGATION_BAR")

    @Test
    fun paddingCellsAndSlotsFollowTheWindowAndItsInsets() {
        systemBars("STANDARD_STATUS_BAR", "THREE_BUTTON_NAVIGATION")
        val activity = Robolectric.buildActivity(LauncherView::class.java).setup().get()
        val layout = activity.core.favoritesLayout
        shadowOf(Looper.getMainLooper()).idle()
        // 570 dp at xhdpi's factor of 2 gives the 1140 px screen height.
        assertEquals(1140, layout.getScreenHeight())
        assertEquals(48, layout.getStatusBarHeight())
        // The content height below is 1140 minus the 48 px status bar and the 96 px bottom inset.
        assertEquals(96, layout.getBottomInset())
        // content 996: (996 - 1000 + 199) / 2 = 98, raised to the 112 px action bar
        assertEquals(996, layout.getContentHeight())
        assertEquals(112, layout.getCellWidth())
        assertEquals(160, layout.getFavoritesTopPadding())
        // (1140 - 176 + 123 - 200) / 2 = 443, pulled back to 600 - 200
        assertEquals(443, layout.computeSlotPosition(0, 2000, 200))
        assertEquals(400, layout.computeSlotPosition(0, 600, 200))

        var told = 0
        val listener = FavoritesLayout.LayoutListener { told++ }
        layout.addLayoutListener(listener, false)
        // Hiding the navigation bar changes the insets that the decor's layout listener passes on.
        // The bottom inset becomes 0, the content becomes 1140 - 48 = 1092, and the listener is
        // told once.
        activity.window.insetsController!!.hide(WindowInsets.Type.navigationBars())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, layout.getBottomInset())
        assertEquals(1092, layout.getContentHeight())
        assertEquals(1, told)

        // The padding is saved as a fraction, 0.5 here, not as the 80 px value.
        layout.setFavoritesTopPadding(80)
        layout.saveFavoritesTopPadding()
        assertEquals(0.5f, activity.core.preferences.getFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", 1f))
        layout.removeLayoutListener(listener)
        // After removal, a height update keeps the 80 px padding and does not call the removed
        // listener.
        layout.updateScreenHeight(1140)
        assertEquals(80, layout.getFavoritesTopPadding())
        assertEquals(1, told)
        // The activity applies the padding in a posted task, so it shows only after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(80, activity.findViewById<View>(R.id.app_list_container).paddingTop)
    }
}
