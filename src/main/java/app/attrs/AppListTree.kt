/*
 * Holds the app list as one tree item. load queries the package manager, builds and sorts
 * AppItems, then reloads. refreshIcons marks due icons as unloaded. remove takes an app out and
 * has the adapter relist every tree.
 */
package app.attrs

import android.content.Intent
import dralalio.launcher.core.AppCore
import dralalio.launcher.core.LauncherContext

/** The tree item that holds the home's app list. */
class AppListTree(screen: LauncherContext, private val launcher: AppCore) :
    TreeItem(screen, ItemKey("apps"), emptyArray(), null) {

    override val visible: Boolean get() = true

    /** Lists the launchable apps the package manager reports, but this one, in the chosen sort. */
    fun load() {
        val launchable = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Ids come from the query order before sorting, so three results get ids 0, 1 and 2
        // whatever order the sort leaves them in.
        items = context.packageManager.queryIntentActivities(launchable, 0)
            .filter { it.activityInfo.packageName != context.packageName }
            .mapIndexed { id, info -> AppItem(launcher, info, id, this) }
            .sortedWith(ItemInfo.getSortComparator(launcher))
            .toMutableList<Item>()
        reload()
    }

    /** Rebuilds the icons of the items whose refresh is due. */
    fun refreshIcons(now: Long) {
        items.forEachIndexed { position, item ->
            if (item is ItemInfo && item.checkRefreshDue(now) && item.isLoaded()) {
                item.setLoaded(false)
                // The row is notified only while the tree is added to an adapter; position counts
                // within this tree's items.
                if (isAdded) adapter.notifyItemChanged(position)
            }
        }
    }

    fun remove(item: AppItem) {
        items.remove(item)
        // The adapter rebuilds its rows from every added tree and redraws them all, so the removed
        // app's row disappears.
        adapter.detachItems(items, true)
    }
}
