/*
 * Drives LauncherView under Robolectric against fake launcher apps registered with the shadow
 * package manager. It checks list order, icons, launching, confirmation before removal and tree
 * item registration. install adds one MAIN/LAUNCHER activity per label. settle pumps the main
 * looper until a condition holds. list and titles read the RecyclerView and the app list's titles.
 */
package app.attrs

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.ui.LauncherView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppListTest {

    private fun install(vararg labels: String) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Every label is registered under the same MAIN/LAUNCHER intent, so a query for launcher
        // activities returns all of them. The package is the lowercased label; for example, "Beta"
        // becomes app.beta.
        for (label in labels) pm.addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = "app.${label.lowercase()}"
                    name = "app.${label.lowercase()}.Main"
                    nonLocalizedLabel = label
                    applicationInfo = ApplicationInfo().apply { packageName = "app.${label.lowercase()}" }
                }
            })
    }

    /**
     * Idles the main looper at most 100 times, sleeping 10 ms between rounds, so about one second
     * in all. It returns as soon as until() holds and simply returns, without failing, when it
     * never does.
     */
    private fun settle(activity: LauncherView, until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun list(activity: LauncherView) =
        (activity.findViewById<View>(R.id.app_list_container) as android.view.ViewGroup).getChildAt(0) as RecyclerView

    private fun titles(activity: LauncherView) = activity.appList.itemListView.map { (it as ItemInfo).title.toString() }

    @Test
    fun homeListsAppsInSmartOrTitleOrderAndOpensThem() {
        // The apps are installed out of order, so the first check shows that the list sorts them.
        install("Beta", "Alpha", "Gamma")
        val activity = Robolectric.buildActivity(LauncherView::class.java).setup().get()
        val recycler = list(activity)
        // Waits until every item has loaded before reading titles or icons.
        settle(activity) { activity.appList.itemListView.all { (it as ItemInfo).isLoaded() } }
        assertEquals(listOf("Alpha", "Beta", "Gamma"), titles(activity))
        val holder = recycler.findViewHolderForAdapterPosition(2) as FavoriteItemHolder
        assertEquals("Gamma", holder.titleView.text.toString())
        assertSame((holder.item as ItemInfo).getIcon(), holder.iconView.drawable)

        // The click launches exactly the component that install registered for Gamma.
        holder.itemView.performClick()
        assertEquals(ComponentName("app.gamma", "app.gamma.Main"), shadowOf(activity).nextStartedActivity.component)
        // With smart sort left at its default, a reload moves the just-opened Gamma to the front
        // and keeps the rest in title order.
        activity.appList.load()
        assertEquals(listOf("Gamma", "Alpha", "Beta"), titles(activity))

        // With smart sort turned off, a reload returns to plain title order.
        activity.core.preferences.edit { putBoolean("dralalio.launcher.key.SMART_SORT", false) }
        activity.appList.load()
        assertEquals(listOf("Alpha", "Beta", "Gamma"), titles(activity))
    }

    @Test
    fun removeAsksFirstAndRemovesOnlyOnConfirm() {
        install("Alpha", "Beta")
        val activity = Robolectric.buildActivity(LauncherView::class.java).setup().get()
        val recycler = list(activity)
        settle(activity)
        fun askToRemoveFirst() {
            // A long press asks first: a dialog titled with the app's name appears in the dialog
            // container.
            recycler.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
            settle(activity) { activity.dialogContainer.childCount > 0 }
            assertEquals("Alpha", activity.dialogContainer.findViewById<TextView>(R.id.dialog_title).text.toString())
        }
        askToRemoveFirst()
        // The positive button leaves both apps listed, so it does not remove.
        activity.dialogContainer.findViewById<View>(R.id.dialog_positive).performClick()
        assertEquals(listOf("Alpha", "Beta"), titles(activity))

        askToRemoveFirst()
        // The neutral button, labelled Remove, is the one that removes. The adapter count then
        // agrees with the titles, and the list stays added.
        assertEquals("Remove", activity.dialogContainer.findViewById<TextView>(R.id.dialog_neutral).text.toString())
        activity.dialogContainer.findViewById<View>(R.id.dialog_neutral).performClick()
        assertEquals(listOf("Beta"), titles(activity))
        assertEquals(1, recycler.adapter!!.itemCount)
        assertTrue(activity.appList.isAdded)
    }

    @Test
    fun treeItemHearsLayoutChangesOnlyWhileRegistered() {
        val activity = Robolectric.buildActivity(LauncherView::class.java).setup().get()
        var told = 0
        // An anonymous TreeItem that only counts its onLayoutChanged calls.
        val item = object : TreeItem(activity, ItemKey("probe"), emptyArray(), null) {
            override fun onLayoutChanged(favoritesLayout: FavoritesLayout) { told++ }
        }
        item.register()
        // A screen height change reaches a registered item exactly once.
        activity.core.favoritesLayout.updateScreenHeight(1000)
        assertEquals(1, told)
        item.unregister()
        // After unregister, a further height change leaves the count at 1.
        activity.core.favoritesLayout.updateScreenHeight(1200)
        assertEquals(1, told)
    }
}
