/*
 * Queues listener calls for one shortcut pin and delivers them together. Each dispatch or
 * notifyRemoved only records a call. finish replays every recorded call, in the order recorded, on
 * each listener of the shortcut context, then empties the queue.
 */
package common

import dralalio.launcher.shortcut.ShortcutContext
import dralalio.launcher.shortcut.ShortcutItem
import dralalio.launcher.shortcut.ShortcutPinnedEvent
import dralalio.launcher.shortcut.ShortcutRecord

/** Collects what a pin changed, and tells the shortcut context's listeners on finish. */
class PinCallback(private val context: ShortcutContext) {
    private val pending = ArrayList<(ShortcutContext.Listener) -> Unit>()

    fun dispatch(event: ShortcutPinnedEvent) {
        pending += { it.onPinned(event) }
    }

    fun dispatch(item: ShortcutItem) {
        pending += { it.onUpdated(item) }
    }

    fun notifyRemoved(record: ShortcutRecord) {
        pending += { it.onRemoved(record) }
    }

    fun finish() {
        // The listener list is copied first, so a listener may unregister while it is notified.
        // With two listeners and three queued calls, finish makes six calls, all three for one
        // listener before the next.
        for (listener in context.listeners.toList()) pending.forEach { it(listener) }
        // Clearing lets the same callback collect and finish a later batch without repeating these
        // calls.
        pending.clear()
    }
}

/** How a shortcut is pinned: the item type its row gets. */
class ShortcutPinState(val itemType: Int)
