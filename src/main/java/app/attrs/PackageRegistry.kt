/*
 * Registers one broadcast receiver on the core at construction, for package added, changed and
 * replaced broadcasts. Each broadcast is dispatched to the watchers registered for that package.
 * register gives a watcher the core as its context before anything asks whether its package is
 * installed. AppIndex looks up an app's list id by component and user in the home's app list.
 */
package app.attrs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.UserHandle
import dralalio.launcher.core.AppCore

/**
 * Follows installs and updates of the packages its watchers name. A watcher whose package is
 * installed when it registers is told at once, as changed.
 */
class PackageRegistry(private val core: AppCore) {
    private val watchers = ArrayList<Watcher>()

    open class Watcher(val packageName: String) {
        // Set only by register; calling isInstalled before that throws
        // UninitializedPropertyAccessException.
        internal lateinit var context: Context

        open fun onAdded() {}

        open fun onChanged() {}

        fun isInstalled() = try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The home list's ids of apps, by component and user. */
    inner class AppIndex {
        /**
         * Null when there is no activity, no app list, or no ItemInfo with that package, class and
         * user.
         */
        fun appId(packageName: String, className: String, profile: UserHandle): Int? =
            core.activity?.appList?.itemListView?.filterIsInstance<ItemInfo>()?.firstOrNull {
                val component = it.data.componentName()
                component.packageName == packageName && component.className == className && it.data.userHandle() == profile
            }?.model?.id
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val packageName = intent.data?.schemeSpecificPart ?: return
            // Filtering makes a copy, so a watcher registered during a callback does not disturb
            // this loop.
            for (watcher in watchers.filter { it.packageName == packageName }) {
                // Only a fresh install calls onAdded. An added broadcast that replaces an existing
                // package, and every changed or replaced broadcast, calls onChanged.
                if (intent.action == Intent.ACTION_PACKAGE_ADDED && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    watcher.onAdded()
                } else {
                    watcher.onChanged()
                }
            }
        }
    }

    init {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            // The package scheme is needed for these broadcasts, whose data is a package URI, to
            // match the filter.
            addDataScheme("package")
        }
        core.registerReceiver(receiver, filter)
    }

    fun register(watcher: Watcher) {
        // The context must be set first, since isInstalled reads the package manager through it.
        watcher.context = core
        watchers += watcher
        // An already installed package is reported through onChanged, never onAdded.
        if (watcher.isInstalled()) watcher.onChanged()
    }

    fun appIndex() = AppIndex()
}
