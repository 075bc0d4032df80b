/*
 * Keeps a NotificationStore and a BadgeController in step with the system's posted notifications.
 * Posts and removals are gathered by key into a batch of one kind, which updateRunnable applies
 * 250 ms after the batch opens; endBatch applies it at once whenever a step needs the store to be
 * current. Each service callback runs on the main-thread handler when DeviceFlags.GOOGLE_DEVICE is
 * false, and inline otherwise. The companion holds the live listener and a shared
 * NotificationCallback, so a callback attached before the service connects is bound on connect.
 * Removal reasons are queued as pending actions until a callback receives them.
 */
package dralalio.launcher.notification

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.service.notification.NotificationListenerService
import android.service.notification.NotificationListenerService.Ranking
import android.service.notification.NotificationListenerService.RankingMap
import android.service.notification.StatusBarNotification
import app.attrs.DeviceProfile
import app.attrs.ErrorLogger
import app.attrs.ItemIdentity
import dralalio.launcher.util.DeviceFlags
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationListener : NotificationListenerService(),
    MediaSessionManager.OnActiveSessionsChangedListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {

        /**
         * Set to the service in onListenerConnectedImpl and back to null in
         * onListenerDisconnectedImpl, so it is non-null only while the service is connected.
         */
        private var instance: NotificationListener? = null

        private var sharedCallback: NotificationCallback? = null

        fun getCallback(): NotificationCallback? = sharedCallback

        /**
         * The callback is stored in both cases. It is bound now only if a listener is connected;
         * otherwise onListenerConnectedImpl binds it later.
         */
        fun attach(callback: NotificationCallback) {
            setCallback(callback)
            getListener()?.bindCallback(callback)
        }

        fun setListener(listener: NotificationListener?) {
            instance = listener
        }

        fun getListener(): NotificationListener? = instance

        fun createComponentName(context: Context): ComponentName =
            ComponentName(context, NotificationListener::class.java)

        fun matches(
            sbn: StatusBarNotification,
            rankingMap: RankingMap?,
            tmpRanking: Ranking
        ): Boolean {
            // RankingMap.getRanking fills tmpRanking and reports whether the key was found. With
            // no map, the result is false, so the notification is treated as unranked.
            return rankingMap?.getRanking(sbn.key, tmpRanking) ?: false
        }

        fun setCallback(callback: NotificationCallback?) {
            sharedCallback = callback
        }

        /**
         * Detaches the callback from the store and the badge controller but leaves the listener
         * and its store in place.
         */
        fun clear() {
            setCallback(null)
            getListener()?.resetAll()
        }
    }

    interface NotificationCallback : NotificationStore.StoreListener, BadgeController.BadgeListener {
        fun onStoreReady(store: NotificationStore)
        fun onActionsChanged(actions: List<NotificationItem>)
    }

    /**
     * Read by updateRunnable, so a batch that fires after disconnection changes nothing.
     */
    private var connected = false
    val handler = Handler(Looper.getMainLooper())
    private lateinit var context: Context
    lateinit var sharedPreferences: SharedPreferences
    lateinit var badgeController: BadgeController
    private lateinit var notificationFilter: NotificationFilter

    val store = NotificationStore()
    private val lookupIdentity = ItemIdentity()

    private var enableBadges = true
    private var rankingDirty = false
    /**
     * Scratch Ranking reused by every lookup; its contents are valid only right after a successful
     * getRanking call.
     */
    private var tmpRanking = Ranking()
    private var rankingMap: RankingMap? = null
    private val pendingActions = mutableListOf<NotificationItem>()
    /**
     * Null when no batch is open. Otherwise it names the one kind, either all posts or all
     * removals, held in pendingNotifications.
     */
    private var pendingUpdate: UpdateKind? = null

    enum class UpdateKind {
        POSTED,
        REMOVED
    }

    /**
     * The runnable reads pendingNotifications only when it runs, so that map may be declared after
     * it. A post is kept only if the current rankingMap ranks its key. With no map yet, every post
     * in the batch is dropped.
     */
    private val updateRunnable = Runnable {
        when (pendingUpdate ?: throw SwitchCaseException(null)) {
            UpdateKind.POSTED -> {
                for (sbn in pendingNotifications.values) {
                    if (!matches(sbn, rankingMap, tmpRanking)) continue
                    val ranking = NotificationRanking(sbn, tmpRanking)
                    val item = NotificationItem(context, sbn, ranking)
                    if (connected) postNotification(item)
                }
            }
            UpdateKind.REMOVED -> {
                for (sbn in pendingNotifications.values) {
                    if (!connected) continue
                    val item = findItem(sbn) ?: continue
                    removeNotification(item)
                }
            }
        }
        // Resetting both fields closes the batch, so the next event opens a new one and schedules
        // a new delayed run.
        pendingUpdate = null
        pendingNotifications.clear()
    }
    /**
     * Keyed by sbn.key, so repeated events for one key keep only the latest notification.
     * LinkedHashMap keeps each key at its first position: posts for keys a, b, then a again give
     * the order a, b, with a's newest version.
     */
    private val pendingNotifications = LinkedHashMap<String, StatusBarNotification>()

    override fun onCreate() {
        super.onCreate()
        if (!DeviceFlags.GOOGLE_DEVICE) {
            handler.post {
                onCreateImpl()
            }
        } else {
            onCreateImpl()
        }
    }

    /**
     * Every lateinit field used by the other callbacks is set here, so this must run before any of
     * them. Badges default to off when the preference is missing.
     */
    private fun onCreateImpl() {
        context = applicationContext
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        enableBadges = sharedPreferences.getBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", false)
        badgeController = BadgeController(this)
        notificationFilter = NotificationFilter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!DeviceFlags.GOOGLE_DEVICE) {
            handler.post {
                onDestroyImpl()
            }
        } else {
            onDestroyImpl()
        }
    }

    private fun onDestroyImpl() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        notificationFilter.release()
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        if (!DeviceFlags.GOOGLE_DEVICE) {
            handler.post {
                onListenerConnectedImpl()
            }
        } else {
            onListenerConnectedImpl()
        }
    }

    /**
     * The listener is registered and marked connected before the load, because
     * loadActiveNotifications and the runnable depend on that state. The store is filled before
     * the callback hears onStoreReady.
     */
    private fun onListenerConnectedImpl() {
        setListener(this)
        connected = true
        badgeController.start()
        loadActiveNotifications()
        val callback = getCallback()
        if (callback != null) {
            callback.onStoreReady(store)
            bindCallback(callback)
        }
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        if (!DeviceFlags.GOOGLE_DEVICE) {
            handler.post {
                onListenerDisconnectedImpl()
            }
        } else {
            onListenerDisconnectedImpl()
        }
    }

    private fun onListenerDisconnectedImpl() {
        // The open batch is applied while connected is still true, and before the store is
        // cleared, so no delayed run can refill the store afterward.
        endBatch()
        setListener(null)
        connected = false
        store.clear()
        badgeController.stop()
    }

    override fun onNotificationPosted(
        sbn: StatusBarNotification?,
        rankingMap: RankingMap?
    ) {
        handlePosted(sbn, rankingMap)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        handlePosted(sbn, null)
    }

    private fun handlePosted(
        sbn: StatusBarNotification?,
        rankingMap: RankingMap?
    ) {
        sbn ?: return
        if (!DeviceFlags.GOOGLE_DEVICE) {
            handler.post {
                handlePostedImpl(sbn, rankingMap)
            }
        } else {
            handlePostedImpl(sbn, rankingMap)
        }
    }

    private fun handlePostedImpl(
        sbn: StatusBarNotification,
        rankingMap: RankingMap?
    ) {
        // A post without a map keeps the last known map instead of erasing it.
        if (rankingMap != null) this.rankingMap = rankingMap
        // A removal batch is applied first, so a batch never mixes kinds. For example, a removal
        // of key k followed by a post of k removes the old item and then adds the new one.
        if (pendingUpdate == UpdateKind.REMOVED) {
            endBatch()
        }
        // The delayed run is scheduled only when the first entry opens a batch. Later entries
        // within the 250 ms join that same run.
        if (pendingNotifications.isEmpty()) {
            pendingUpdate = UpdateKind.POSTED
            handler.postDelayed(updateRunnable, 250L)
        }
        pendingNotifications[sbn.key] = sbn
    }

    override fun onNotificationRankingUpdate(rankingMap: RankingMap?) {
        super.onNotificationRankingUpdate(rankingMap)
        rankingMap ?: return
        if (!DeviceFlags.GOOGLE_DEVICE) {
            handler.post {
                onNotificationRankingUpdateImpl(rankingMap)
            }
        } else {
            onNotificationRankingUpdateImpl(rankingMap)
        }
    }

    private fun onNotificationRankingUpdateImpl(rankingMap: RankingMap) {
        this.rankingMap = rankingMap
        // Marks the stored items' rankings as possibly stale. applySmartActions clears the mark
        // once it has rebuilt them.
        rankingDirty = true
        if (getCallback() != null) {
            applySmartActions()
        }
    }

    override fun onNotificationRemoved(
        sbn: StatusBarNotification?,
        rankingMap: RankingMap?
    ) {
        // This overload, like the one without a map, carries no reason, so no removal action is
        // queued.
        handleRemoved(sbn, null)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        handleRemoved(sbn, null)
    }

    override fun onNotificationRemoved(
        sbn: StatusBarNotification?,
        rankingMap: RankingMap?,
        reason: Int
    ) {
        handleRemoved(sbn, reason)
    }

    private fun handleRemoved(
        sbn: StatusBarNotification?,
        reason: Int?
    ) {
        sbn ?: return
        if (!DeviceFlags.GOOGLE_DEVICE) {
            handler.post {
                handleRemovedImpl(sbn, reason)
            }
        } else {
            handleRemovedImpl(sbn, reason)
        }
    }

    private fun handleRemovedImpl(
        sbn: StatusBarNotification,
        reason: Int?
    ) {
        // Flush a pending POSTED batch before starting a REMOVED one.
        if (pendingUpdate == UpdateKind.POSTED) {
            endBatch()
        }
        // The reason is recorded now, while the item is still in the store, because the batched
        // removal deletes it later.
        if (reason != null) {
            enqueueNotification(sbn, reason)
        }
        if (pendingNotifications.isEmpty()) {
            pendingUpdate = UpdateKind.REMOVED
            handler.postDelayed(updateRunnable, 250L)
        }
        pendingNotifications[sbn.key] = sbn
    }

    fun matchesRanking(
        sbn: StatusBarNotification,
        tmpRanking: Ranking
    ): Boolean {
        // Uses the service's current ranking rather than the map last received here.
        return matches(sbn, currentRanking, tmpRanking)
    }

    override fun onActiveSessionsChanged(controllers: List<MediaController>?) {
        if (!DeviceFlags.GOOGLE_DEVICE) {
            handler.post {
                endBatch()
                badgeController.onSessionsChanged(controllers ?: emptyList())
            }
        } else {
            endBatch()
            badgeController.onSessionsChanged(controllers ?: emptyList())
        }
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        when (key) {
            "dralalio.launcher.key.NOTIFICATION_DOTS" -> {
                // Reads the value from the field rather than the parameter. Turning dots off
                // clears the store through the reload below; turning them on refills it.
                enableBadges = this.sharedPreferences.getBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", false)
                loadActiveNotifications()
            }
        }
    }

    private fun endBatch() {
        if (pendingUpdate == null) return
        handler.removeCallbacks(updateRunnable)
        // Runs the runnable synchronously on the calling thread and closes the batch.
        updateRunnable.run()
    }

    private fun fetchActiveNotifications(): Array<StatusBarNotification>? {
        return try {
            // SecurityException and OutOfMemoryError give null quietly; any other exception is
            // reported first. Callers treat null as having nothing to load.
            activeNotifications
        } catch (e: SecurityException) {
            // ignore
            null
        } catch (e: OutOfMemoryError) {
            // ignore
            null
        } catch (e: Exception) {
            ErrorLogger.report(e)
            null
        }
    }

    /**
     * Each active notification goes through handlePostedImpl, so the store is refilled by one
     * POSTED batch 250 ms later, not within this call.
     */
    fun loadActiveNotifications() {
        endBatch()
        store.clear()
        if (!enableBadges) return
        val sbns = fetchActiveNotifications()
        if (sbns != null) {
            val rankingMap = currentRanking
            for (sbn in sbns) {
                handlePostedImpl(sbn, rankingMap)
            }
        }
    }

    /**
     * Always returns true. When cancelling throws, the item is instead removed from the store and
     * badges directly.
     */
    fun dismissItem(item: NotificationItem): Boolean {
        endBatch()
        try {
            val isSummary = item.isSummary()
            if (!isSummary && item.groupKey() != null) {
                val summary = findLoneGroupSummary(item)
                if (summary != null) {
                    // Also cancel the group summary when this is its only child.
                    cancelNotification(summary.id())
                }
            }
            cancelNotification(item.id())
        } catch (e: Exception) {
            // Remove locally when cancelling failed.
            removeNotification(item)
            ErrorLogger.report(e)
        }
        return true
    }

    private fun findItem(sbn: StatusBarNotification): NotificationItem? {
        // The shared lookupIdentity instance is the lookup key for sbn's group.
        lookupIdentity.identify(sbn)
        // Items are matched by key, with its hash computed once and passed to each comparison.
        val group = store.get(lookupIdentity) ?: return null
        val key = sbn.key
        val hashCode = key.hashCode()
        for (item in group.items) {
            if (item.matchesKey(key, hashCode)) return item
        }
        return null
    }

    private fun findLoneGroupSummary(item: NotificationItem): NotificationItem? {
        val group = store.get(item.identity())
        // Early out if there is no group.
        if (group == null || group.items.size == 1) return null
        var groupSummary: NotificationItem? = null
        val groupKey = item.groupKey()
        // For items [S summary, C child] that share a group key, dismissing C returns S. For [S,
        // C1, C2], C2 is found while dismissing C1, so null is returned and S stays.
        for (candidate in group.items) {
            if (groupKey != candidate.groupKey()) continue
            if (candidate.isSummary()) {
                if (groupSummary == null) groupSummary = candidate
            } else if (item != candidate) {
                // Another child shares the group, so the summary stays.
                return null
            }
        }
        return groupSummary
    }

    suspend fun addCustomSmartActions(identity: ItemIdentity) {
        val group = store.get(identity) ?: return
        // The items are copied so the work on Dispatchers.Default does not read the live group
        // list.
        val items = ArrayList(group.items)
        val updatable = withContext(Dispatchers.Default) {
            val actions = ArrayList<NotificationItem>()
            for (item in items) {
                item.withLabel()?.let {
                    actions.add(it)
                }
            }
            actions
        }
        if (updatable.isEmpty()) return
        // The group is read again after the suspension, and only actions whose item is still
        // listed are re-added. The badge setting is also checked against its value at that point.
        val updated = store.get(identity) ?: return
        val list = updated.items
        if (!enableBadges) return
        for (action in updatable) {
            if (!list.contains(action)) continue
            store.add(action)
            badgeController.update(action, true)
        }
    }

    private fun bindCallback(callback: NotificationCallback) {
        store.setCallback(callback)
        badgeController.setListener(callback)
        // Rankings marked dirty before the callback was bound are refreshed first, then queued
        // removal actions are delivered.
        applySmartActions()
        if (pendingActions.isNotEmpty()) {
            flushPendingActions(callback)
        }
    }

    private fun applySmartActions() {
        // When rankingMap is null, this returns after applying any batch, and rankingDirty stays
        // true for a later call.
        if (!rankingDirty || !enableBadges) return
        endBatch()
        val rankingMap = rankingMap ?: return
        val actions = ArrayList<NotificationItem>()
        for (group in store.groups()) {
            for (item in group.items) {
                if (!rankingMap.getRanking(item.id(), tmpRanking)) continue
                val ranking = NotificationRanking(item.notification(), tmpRanking)
                // Only items whose ranking changed are rebuilt. The rebuilt items are gathered
                // first and posted only after the loop over store.groups() ends.
                if (item.ranking() == ranking) continue
                actions.add(NotificationItem(item, ranking))
            }
        }
        for (action in actions) {
            postNotification(action)
        }
        rankingDirty = false
    }

    private fun enqueueNotification(
        sbn: StatusBarNotification,
        reason: Int
    ) {
        // Returns before any lookup unless DeviceProfile.isSupported is true.
        if (!DeviceProfile.isSupported) return
        val item = findItem(sbn) ?: return
        // Record the removal reason and time.
        item.setRemovalReason(reason)
        item.setPostTime(System.currentTimeMillis())
        // Without a shared callback the item waits here. bindCallback hands it on once a callback
        // is bound.
        pendingActions.add(item)
        sharedCallback?.let {
            flushPendingActions(it)
        }
    }

    private fun postNotification(item: NotificationItem) {
        // With badges off, the store and the badge controller are left unchanged.
        if (!enableBadges) return
        if (notificationFilter.shouldSkip(item)) {
            return
        }
        store.add(item)
        badgeController.update(item, true)
    }

    private fun removeNotification(item: NotificationItem) {
        if (!enableBadges) return
        store.remove(item)
        badgeController.update(item, false)
    }

    private fun flushPendingActions(callback: NotificationCallback) {
        // The callback receives a copy, so clearing the queue afterward does not empty the list it
        // was given.
        callback.onActionsChanged(ArrayList(pendingActions))
        pendingActions.clear()
    }

    private fun resetAll() {
        store.setCallback(null)
        badgeController.setListener(null)
    }
}
