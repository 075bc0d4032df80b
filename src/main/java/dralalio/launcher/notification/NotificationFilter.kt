/*
 * Decides which posted notifications count toward app dots for the listener service.
 */
package dralalio.launcher.notification

/** Leaves out notifications that may not show a dot, and this app's own. */
class NotificationFilter(private val service: NotificationListener) {

    fun shouldSkip(item: NotificationItem) =
        !item.ranking().canShowBadge || item.notification().packageName == service.packageName

    /** Nothing is held between calls. */
    fun release() {}
}
