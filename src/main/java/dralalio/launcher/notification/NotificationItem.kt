/*
 * Wraps a posted status bar notification with the ranking fields the dot logic needs. Copies can
 * swap the ranking or add a title label while keeping the same notification. Equality and hash use
 * only the notification key, so an updated copy replaces the old item in lists and sets. Removal
 * reason and post time can be set after creation.
 */
package dralalio.launcher.notification

import android.app.Notification
import android.content.Context
import android.service.notification.NotificationListenerService.Ranking
import android.service.notification.StatusBarNotification
import app.attrs.ItemIdentity

/** What of a notification's ranking the dots depend on; two rankings compare by these. */
data class NotificationRanking(val key: String, val rank: Int, val importance: Int, val canShowBadge: Boolean) {
    constructor(sbn: StatusBarNotification, ranking: Ranking) :
        this(sbn.key, ranking.rank, ranking.importance, ranking.canShowBadge())
}

/** A posted notification with its ranking. Items of one notification key are equal. */
class NotificationItem private constructor(
    private val sbn: StatusBarNotification,
    private val ranking: NotificationRanking,
    val label: CharSequence?
) {
    constructor(context: Context, sbn: StatusBarNotification, ranking: NotificationRanking) : this(sbn, ranking, null)

    /**
     * Keeps the notification and its label, and swaps only the ranking.
     */
    constructor(item: NotificationItem, ranking: NotificationRanking) : this(item.sbn, ranking, item.label)

    /** The removal reason and time, once the notification is removed. */
    var removalReason = 0
        private set
    /**
     * Starts at the notification's own post time and can be overridden through setPostTime.
     */
    var postTime = sbn.postTime
        private set

    fun setRemovalReason(reason: Int) {
        removalReason = reason
    }

    fun setPostTime(time: Long) {
        postTime = time
    }

    /**
     * True for a group's summary notification, not for its children.
     */
    fun isSummary() = sbn.notification.flags and Notification.FLAG_GROUP_SUMMARY != 0

    fun groupKey(): String? = sbn.notification.group

    fun id(): String = sbn.key

    /**
     * Builds a fresh identity from the notification on each call.
     */
    fun identity() = ItemIdentity().apply { identify(sbn) }

    /**
     * The hash is compared first as a cheap check; the string comparison then rules out different
     * keys that share a hash.
     */
    fun matchesKey(key: String, hashCode: Int) = sbn.key.hashCode() == hashCode && sbn.key == key

    /** A copy labelled with the notification's title, or null when it has none. */
    fun withLabel(): NotificationItem? =
        sbn.notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.let { NotificationItem(sbn, ranking, it) }

    fun notification() = sbn

    fun ranking() = ranking

    /**
     * Ranking and label are ignored, so an item and its re-ranked copy are equal.
     */
    override fun equals(other: Any?) = other is NotificationItem && other.sbn.key == sbn.key

    override fun hashCode() = sbn.key.hashCode()
}
