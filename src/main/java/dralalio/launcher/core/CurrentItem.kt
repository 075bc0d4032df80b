/*
 * Launches items through their component and counts the launches of each item identity for
 * sorting.
 */
package dralalio.launcher.core

import android.content.Intent
import app.attrs.Item
import app.attrs.ItemIdentity
import app.attrs.ItemInfo

/** Opens items, and counts how often each was opened for the smart sort. */
class CurrentItem {
    /**
     * Counts live only in this map, so they start over with each new process.
     */
    private val usage = HashMap<ItemIdentity, Int>()

    fun usageOf(identity: ItemIdentity) = usage[identity] ?: 0

    fun open(launcherContext: LauncherContext, info: ItemInfo, item: Item) {
        // The count goes up before startActivity is called; a first launch moves it from 0 to 1.
        usage[info.data] = usageOf(info.data) + 1
        // Builds a launcher-style main intent for the item's component. NEW_TASK lets it start
        // from a context that is not an activity.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(info.data.componentName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launcherContext.context.startActivity(intent)
    }
}
