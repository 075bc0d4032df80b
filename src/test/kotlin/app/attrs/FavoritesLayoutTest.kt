package app.attrs

import android.graphics.Insets
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import dralalio.launcher.R
import dralalio.launcher.ui.LauncherView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoritesLayoutTest {

    private val activity = Robolectric.buildActivity(LauncherView::class.java).setup().get()
    private val layout = activity.core.favoritesLayout

    private fun insets(top: Int, bottom: Int) =
        WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, top, 0, bottom)).build()

    @Test
    fun paddingCellsAndSlotsFollowHeightAndInsets() {
        var told = 0
        val listener = FavoritesLayout.LayoutListener { told++ }
        layout.addLayoutListener(listener, false)
        assertTrue(layout.updateWindowInsets(insets(50, 100)))
        assertFalse(layout.updateWindowInsets(insets(50, 100)))
        layout.updateScreenHeight(2000)
        assertEquals(1, told)
        // content 1850: (1850 - 500 + 370) / 2 = 860, clamped to 80..92sp for the padding
        assertEquals(1850, layout.getContentHeight())
        assertEquals(860, layout.getCellWidth())
        assertEquals(92, layout.getFavoritesTopPadding())
        // (2000 - 88 + 946 - 200) / 2 = 1329, pulled back to 1500 - 200
        assertEquals(1300, layout.computeSlotPosition(0, 1500, 200))
        assertEquals(1329, layout.computeSlotPosition(0, 2000, 200))

        layout.setFavoritesTopPadding(46)
        layout.saveFavoritesTopPadding()
        assertEquals(0.5f, activity.core.preferences().getFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", 1f))
        layout.removeLayoutListener(listener)
        layout.updateScreenHeight(2000)
        assertEquals(46, layout.getFavoritesTopPadding())
        assertEquals(1, told)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(46, activity.findViewById<View>(R.id.app_list_container).paddingTop)
    }
}
