/*
 * Wraps one launchable activity from the package manager as a home list item. The public
 * constructor derives the item's identity from the ResolveInfo, and the icon is loaded from that
 * same ResolveInfo when asked for. Opening hands the item to launchItem. Removal goes through a
 * confirmation dialog, after which the owning AppListTree drops the item and has its adapter
 * relist the rows.
 */
package app.attrs

import android.content.ComponentName
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.view.View
import dralalio.launcher.core.AppCore
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.ScrollHolder

/** An installed app that can be launched, listed on the home until the user removes it. */
class AppItem private constructor(
    launcher: AppCore,
    private val resolveInfo: ResolveInfo,
    id: Int,
    identity: ItemIdentity,
    private val tree: AppListTree
) : ItemInfo(launcher, identity, ItemModel(id, identity)), PlainItem {

    /**
     * The identity pairs the activity's package and class with the user this process runs as, and
     * takes its title from the label the package manager resolves.
     */
    constructor(launcher: AppCore, resolveInfo: ResolveInfo, id: Int, tree: AppListTree) : this(
        launcher, resolveInfo, id,
        ItemIdentity(
            ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name),
            Process.myUserHandle(),
            resolveInfo.loadLabel(launcher.packageManager).toString()
        ),
        tree
    )

    /** Shown as a dot while the app has notifications. */
    var hasDot = false

    init {
        updateFrom(id, data.title, data.title, null, id, ScrollHolder(0), 0, launcher.currentItem.usageOf(data))
    }

    override fun createIcon(): Drawable = resolveInfo.loadIcon(context.packageManager)

    /**
     * When no item is passed, this item itself is launched.
     */
    override fun open(launcherContext: LauncherContext, v: View?, item: Item?, ani: Bundle?) {
        launchItem(launcherContext, item ?: this)
    }

    override fun isRemovable() = true

    /** Asks first; the dialog's remove button takes the app off the home's list. */
    fun confirmRemove(launcherContext: LauncherContext) {
        openRemoveConfirmationDialog(R.string.remove_app_message) { _, _ -> onItemRemoved(launcherContext) }
    }

    override fun onItemRemoved(launcherContext: LauncherContext) {
        tree.remove(this)
    }
}
