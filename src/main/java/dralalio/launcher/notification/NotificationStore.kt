/*
 * Holds the active notifications of each app identity, in the order the apps first appeared. add
 * and remove keep each group's list free of duplicate keys and drop a group when its last item
 * leaves. clear empties everything and tells the single callback.
 */
package dralalio.launcher.notification

import app.attrs.ItemIdentity

/** The active notifications, grouped by the app that posted them. */
class NotificationStore {

    interface StoreListener {
        fun onStoreCleared()
    }

    class Group(val identity: ItemIdentity) {
        val items = ArrayList<NotificationItem>()
    }

    private val groups = LinkedHashMap<ItemIdentity, Group>()
    private var callback: StoreListener? = null

    fun setCallback(callback: StoreListener?) {
        this.callback = callback
    }

    fun get(identity: ItemIdentity): Group? = groups[identity]

    /**
     * Returns a snapshot copy, so callers may change the store while iterating it.
     */
    fun groups(): Collection<Group> = groups.values.toList()

    /** Adds the item, or replaces the one with its key. */
    fun add(item: NotificationItem) {
        // Relies on identity equality: two identities built for one app must be equal, or each add
        // opens a new group.
        val group = groups.getOrPut(item.identity()) { Group(item.identity()) }
        val index = group.items.indexOf(item)
        // An item with a known key replaces the old one in its position; a new key goes to the
        // end.
        if (index >= 0) group.items[index] = item else group.items += item
    }

    fun remove(item: NotificationItem) {
        val group = groups[item.identity()] ?: return
        group.items.remove(item)
        // Empty groups are dropped, so groups() never lists an app with no items.
        if (group.items.isEmpty()) groups.remove(group.identity)
    }

    fun clear() {
        groups.clear()
        callback?.onStoreCleared()
    }
}
