/*
 * Holds the pinned-shortcut models and the context they share. ShortcutManager owns a
 * ShortcutContext, which holds the application Context, the pin listeners and a lazily built
 * ShortcutDatabase. ShortcutPinner turns a Sesame shortcut into a PinnedShortcut, which later gets
 * its row id. ShortcutRecord and ShortcutItem locate a pin's rows and owner, and ShortcutSync
 * broadcasts pinned state inside the app's own package.
 */
package dralalio.launcher.shortcut

import android.content.Context
import android.content.Intent
import android.os.Process
import android.os.UserHandle
import app.attrs.ItemIdentity
import app.attrs.ShortcutOwner
import dralalio.launcher.core.AppCore
import ninja.sesame.lib.bridge.v1.SesameShortcut

/** A shortcut the home can show for an app. */
interface AppShortcut {
    val label: CharSequence
}

class SesameAppShortcut(core: AppCore, val owner: ShortcutOwner, val info: SesameShortcut) : AppShortcut {
    /**
     * Read from the Sesame shortcut on each access, not stored here.
     */
    override val label: CharSequence get() = info.label
}

/** The home's pinned shortcuts: where they are kept and who hears of pins. */
class ShortcutManager(core: AppCore) {
    val context = ShortcutContext(core)

    /** Apps that can be launched have shortcuts here. */
    fun includes(packageName: String) = context.app.packageManager.getLaunchIntentForPackage(packageName) != null

    fun userHandle(): UserHandle = Process.myUserHandle()

    companion object {
        // Each call builds a new ShortcutSync on the application context.
        fun sync(manager: ShortcutManager) = ShortcutSync(manager.context.app)
    }
}

class ShortcutContext(val app: Context) {
    /** Told of pins once a pin callback finishes. */
    interface Listener {
        /**
         * The empty defaults let a listener override only the events it needs.
         */
        fun onPinned(event: ShortcutPinnedEvent) {}
        fun onUpdated(item: ShortcutItem) {}
        fun onRemoved(record: ShortcutRecord) {}
    }

    val listeners = ArrayList<Listener>()
    /**
     * The helper is built on the first database() call, not when this context is made.
     */
    private val database by lazy { ShortcutDatabase(app) }

    fun database() = database
}

/** Tells the app's other parts, by broadcast, whether an app's shortcut is pinned. */
class ShortcutSync(private val app: Context) {
    fun pushState(identity: ItemIdentity, user: UserHandle, pinned: Boolean) {
        // setPackage limits delivery to receivers in this app's own package.
        app.sendBroadcast(
            Intent(ACTION_PINNED_STATE).setPackage(app.packageName)
                .putExtra(Intent.EXTRA_PACKAGE_NAME, identity.packageName())
                .putExtra(Intent.EXTRA_USER, user)
                .putExtra(EXTRA_PINNED, pinned)
        )
    }

    companion object {
        const val ACTION_PINNED_STATE = "dralalio.launcher.action.PINNED_STATE"
        const val EXTRA_PINNED = "dralalio.launcher.extra.PINNED"
    }
}

/** Where a pinned shortcut's rows are. */
class ShortcutRecord(private val id: String, private val type: Int, private val itemId: Long) {
    fun id() = id
    fun type() = type
    fun itemId() = itemId
}

/** A pinned shortcut on the home, of an app and a user. */
class ShortcutItem(private val identity: ItemIdentity, private val record: ShortcutRecord) {
    fun identity() = identity
    fun userHandle() = identity.userHandle()
    fun record() = record
}

/** A shortcut as pinned: its id, its item type, its action and its row. */
class PinnedShortcut(private val shortcutId: String, private val itemType: Int, val label: String, val action: ninja.sesame.lib.bridge.v1.ShortcutAction) {
    /**
     * Stays -1 until setRowId stores the id that insertId returned. The setter is private, so only
     * setRowId changes it.
     */
    var rowId = -1L
        private set
    var pinned = false

    fun shortcutId() = shortcutId
    fun itemType() = itemType
    fun setRowId(id: Long) {
        rowId = id
    }
}

class ShortcutPinnedEvent(val context: ShortcutContext, val shortcut: PinnedShortcut)

class ShortcutPinner(private val context: ShortcutContext) {
    fun createPinnedShortcut(shortcut: SesameShortcut, state: common.ShortcutPinState, action: ninja.sesame.lib.bridge.v1.ShortcutAction) =
        PinnedShortcut(requireNotNull(shortcut.id), state.itemType, shortcut.label, action)

    fun setPinned(model: PinnedShortcut, pinned: Boolean) {
        model.pinned = pinned
    }
}
