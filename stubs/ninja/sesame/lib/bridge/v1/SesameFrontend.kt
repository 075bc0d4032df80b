// Stand-in for the Sesame app's bridge (another program, not served by any registry). It keeps
// the integration state and one connection, and answers from the shortcuts and apps registered
// with it, most recent first.
package ninja.sesame.lib.bridge.v1

import android.content.ComponentName
import android.content.Context
import android.content.Intent

object SesameFrontend {
    private const val AUTH_EXTRA = "ninja.sesame.lib.bridge.v1.AUTH_PACKAGE"
    private var integrationEnabled = false
    private var connection: SesameInitOnComplete? = null
    private val shortcuts = ArrayList<SesameShortcut>()
    private val apps = ArrayList<RecentApp>()

    /** Tells Sesame of a shortcut or app; the latest comes first in its answers. */
    fun register(shortcut: SesameShortcut) {
        shortcuts.removeAll { it.id == shortcut.id }
        shortcuts.add(0, shortcut)
    }

    fun register(app: RecentApp) {
        apps.removeAll { it.componentName == app.componentName }
        apps.add(0, app)
    }

    fun setIntegrationState(context: Context, enabled: Boolean, onComplete: IntegrationOnComplete) {
        integrationEnabled = enabled
        onComplete.onComplete(true)
    }

    fun getIntegrationState(context: Context) = integrationEnabled

    fun init(context: Context, onComplete: SesameInitOnComplete) {
        connection = onComplete
        onComplete.onConnect()
    }

    fun disconnect(context: Context) {
        connection?.onDisconnect()
        connection = null
    }

    /** Opens Sesame's settings for one app, from any context. */
    fun createAppConfigIntent(component: ComponentName): Intent? = connection?.let {
        Intent("ninja.sesame.app.action.CONFIGURE_APP").putExtra(Intent.EXTRA_COMPONENT_NAME, component)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun getShortcutInfo(context: Context, shortcut: SesameShortcut): SesameShortcut? = shortcuts.find { it.id == shortcut.id }

    fun getRecentComponentShortcuts(component: ComponentName, withActions: Boolean, limit: Int): List<SesameShortcut> =
        recentShortcuts(withActions, limit) { it.componentName == component.flattenToString() }

    fun getRecentAppShortcuts(packageName: String?, withActions: Boolean, limit: Int): List<SesameShortcut> =
        recentShortcuts(withActions, limit) { packageName == null || it.componentName.startsWith("$packageName/") }

    private fun recentShortcuts(withActions: Boolean, limit: Int, filter: (SesameShortcut) -> Boolean) =
        shortcuts.filter { filter(it) && (!withActions || it.actions.isNotEmpty()) }.take(limit)

    fun getRecentApps(limit: Int): List<RecentApp> = apps.take(limit)

    fun addPackageAuth(context: Context, intent: Intent) {
        intent.putExtra(AUTH_EXTRA, context.packageName)
    }

    /** Starts each intent; false when one cannot be started. */
    fun runAction(context: Context, intents: List<Intent>): Boolean = try {
        intents.forEach { context.startActivity(Intent(it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        intents.isNotEmpty()
    } catch (e: RuntimeException) {
        false
    }

    /** Shortcuts and apps whose label or component contains the query; suggestions go to onComplete. */
    fun search(query: String, offset: Int, limit: Int, withApps: Boolean, onComplete: SuggestOnComplete, suggestions: Int): SearchResults? {
        if (connection == null) return null
        val matches = shortcuts.filter { it.label.contains(query, true) }
        val matchedApps = if (withApps) apps.filter { it.componentName?.contains(query, true) == true } else emptyList()
        onComplete.onComplete(SearchResults(query, matches.take(suggestions), matchedApps.take(suggestions)))
        return SearchResults(query, matches.drop(offset).take(limit), matchedApps.drop(offset).take(limit))
    }
}
