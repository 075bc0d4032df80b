// Stand-in for the Sesame app's bridge (another program, not served by any registry): the things
// it knows about.
package ninja.sesame.lib.bridge.v1

/** What a shortcut does: an intent, as a URI. */
class ShortcutAction(val uri: String)

/** A shortcut Sesame knows, into an app's component. */
class SesameShortcut(val id: String?, val label: String, val componentName: String, val actions: List<ShortcutAction>)

/** An app Sesame has seen used. */
class RecentApp(val componentName: String?)

/** The shortcuts and apps a search matched. */
class SearchResults(val query: String, val shortcuts: List<SesameShortcut>, val apps: List<RecentApp>)
