/*
 * Relays badge changes to one listener and tracks which packages own active media sessions. start
 * registers the notification listener service for session changes and reads the current sessions
 * at once. stop unregisters it, and onSessionsChanged replaces the media package set on each
 * change.
 */
package dralalio.launcher.notification

import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import app.attrs.ItemIdentity

/**
 * Tells its listener when an app's notifications change, and follows the apps that play media
 * while the listener service is connected.
 */
class BadgeController(private val service: NotificationListener) {

    interface BadgeListener {
        fun onBadgeChanged(identity: ItemIdentity, shown: Boolean)
    }

    private var listener: BadgeListener? = null
    /**
     * Replaced whole on every change, never edited in place; several sessions of one app count
     * once.
     */
    var mediaPackages: Set<String> = emptySet()
        private set

    fun setListener(listener: BadgeListener?) {
        this.listener = listener
    }

    fun start() {
        val sessions = service.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        val component = NotificationListener.createComponentName(service)
        // The service is passed as the callback, so session changes arrive at the service rather
        // than here.
        sessions.addOnActiveSessionsChangedListener(service, component)
        // Reads the current sessions once, because the registered callback reports only later
        // changes.
        onSessionsChanged(sessions.getActiveSessions(component))
    }

    fun stop() {
        val sessions = service.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        sessions.removeOnActiveSessionsChangedListener(service)
    }

    fun onSessionsChanged(controllers: List<MediaController>) {
        mediaPackages = controllers.map { it.packageName }.toSet()
    }

    fun update(item: NotificationItem, shown: Boolean) {
        // Nothing is sent while no listener is set.
        listener?.onBadgeChanged(item.identity(), shown)
    }
}
