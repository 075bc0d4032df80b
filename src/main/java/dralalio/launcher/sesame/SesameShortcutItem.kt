/*
 * Adapts a Sesame shortcut for the home's list, giving its label and an icon looked up through the
 * icon provider.
 */
package dralalio.launcher.sesame

import android.content.ComponentName
import app.attrs.IconPack
import dralalio.launcher.core.AppCore
import ninja.sesame.lib.bridge.v1.SesameShortcut

/** A Sesame shortcut as the home lists it, under an id of its own. */
class SesameShortcutItem(
    core: AppCore,
    val shortcut: SesameShortcut,
    val id: Int,
    private val iconProvider: IconPack.Provider
) {
    val title get() = shortcut.label

    /**
     * Null when the component string cannot be parsed or the provider finds no icon for it.
     */
    fun icon() = ComponentName.unflattenFromString(shortcut.componentName)?.let { iconProvider.iconFor(it) }
}
