/*
 * Runs the notification listener service with notification dots on, posting hand-built
 * StatusBarNotifications with rankings. It then reads back the service's store, the launcher's
 * per-app dots and the shadow's active notifications. Posts arrive later as a batch, so tests
 * advance the main looper by set amounts. Ranking updates and removals that carry a ranking map
 * are checked after a plain idle. A registered callback records removed items along with their
 * removal reason.
 */
package dralalio.launcher.notification

import android.app.Notification
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.NotificationListenerService.Ranking
import android.service.notification.NotificationListenerService.RankingMap
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ItemIdentity
import dralalio.launcher.R
import dralalio.launcher.ui.LauncherView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationListenerTest {

    private lateinit var service: NotificationListener

    /**
     * A zero duration still runs every task due now, so idle() flushes immediate posts without
     * moving the clock.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun sbn(pkg: String, id: Int, group: String? = null, summary: Boolean = false): StatusBarNotification {
        // The notification key comes from user, package, id, tag and uid, so two posts with the
        // same package and id collide.
        val notification = Notification.Builder(RuntimeEnvironment.getApplication(), "c").setGroup(group).setGroupSummary(summary).build()
        return StatusBarNotification(pkg, pkg, id, null, 0, 0, notification, Process.myUserHandle(), null, 0L)
    }

    /**
     * Only the key and rank vary, and every other populate argument is fixed, so two rankings
     * differ in rank alone.
     */
    private fun ranking(sbn: StatusBarNotification, rank: Int = 0) = Ranking().apply {
        populate(sbn.key, rank, true, 0, 0, 3, null, null, null, null, null, true, 0, false, 0L, false,
            null, null, false, false, false, null, 0, false, 0, false)
    }

    private fun map(vararg rankings: Ranking) = RankingMap(arrayOf(*rankings))

    private fun identity(pkg: String) = ItemIdentity().apply { identify(sbn(pkg, 0)) }

    @Before
    fun connect() {
        // Writes the app's default preference file, which holds the same key the first test later
        // switches off to empty the store.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().packageName + "_preferences", 0)
            .edit { putBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", true) }
        service = Robolectric.buildService(NotificationListener::class.java).create().get()
        idle()
        service.onListenerConnected()
        idle()
    }

    @Test
    fun postsLandAsOneBatchAndMarkTheAppUntilRemoved() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for (pkg in listOf("app.alpha", "app.beta")) pm.addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = pkg; name = "$pkg.Main"; nonLocalizedLabel = pkg
                    applicationInfo = ApplicationInfo().apply { packageName = pkg }
                }
            })
        val home = Robolectric.buildActivity(LauncherView::class.java).setup().get()
        val first = sbn("app.alpha", 1)
        val second = sbn("app.alpha", 2)
        val rankings = map(ranking(first), ranking(second))
        service.onNotificationPosted(first, rankings)
        service.onNotificationPosted(second, rankings)
        // Nothing is stored after 100 ms, but both items are after 300 ms, so posts are held back
        // and then applied together.
        idle(100)
        assertNull(service.store.get(identity("app.alpha")))
        idle(200)
        assertEquals(2, service.store.get(identity("app.alpha"))!!.items.size)
        val rows = (home.findViewById<ViewGroup>(R.id.app_list_container).getChildAt(0) as RecyclerView)
        // Reads the dot of the bound row; INVISIBLE, not GONE, is the expected hidden state, and
        // only position 0 is expected to show a dot.
        fun dot(position: Int) = rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.dot).visibility
        assertEquals(View.VISIBLE, dot(0))
        assertEquals(View.INVISIBLE, dot(1))

        service.onNotificationRemoved(first)
        service.onNotificationRemoved(second)
        idle(300)
        assertNull(service.store.get(identity("app.alpha")))
        assertEquals(View.INVISIBLE, dot(0))

        service.onNotificationPosted(first, rankings)
        idle(300)
        assertEquals(View.VISIBLE, dot(0))
        // Turning dots off through the service's own preferences is expected to clear every group
        // and hide the dot after just a plain idle.
        service.sharedPreferences.edit { putBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", false) }
        idle()
        assertEquals(emptyList<Any>(), service.store.groups().toList())
        assertEquals(View.INVISIBLE, dot(0))
    }

    @Test
    fun dismissingALoneGroupChildAlsoCancelsItsSummary() {
        // All three share group g and are active in the shadow, but only the summary and the child
        // are posted to the service at first.
        val summary = sbn("app.alpha", 1, "g", summary = true)
        val child = sbn("app.alpha", 2, "g")
        val sibling = sbn("app.alpha", 3, "g")
        val shadow = shadowOf(service)
        listOf(summary, child, sibling).forEach { shadow.addActiveNotification(it) }
        service.onNotificationPosted(summary, map(ranking(summary), ranking(child)))
        service.onNotificationPosted(child, map(ranking(summary), ranking(child)))
        idle(300)
        val childItem = service.store.get(identity("app.alpha"))!!.items.first { it.id() == child.key }
        // The store knows no sibling, so the child is alone in its group; dismissing it also
        // cancels the summary, leaving only the sibling active.
        service.dismissItem(childItem)
        assertEquals(listOf(sibling.key), service.activeNotifications.map { it.key })

        // Reposting brings all three into the store, so the child now has a sibling, and the
        // second dismiss leaves the summary in place.
        shadow.addActiveNotification(summary)
        shadow.addActiveNotification(child)
        service.onNotificationPosted(sibling, map(ranking(summary), ranking(child), ranking(sibling)))
        idle(300)
        service.dismissItem(childItem)
        assertEquals(setOf(summary.key, sibling.key), service.activeNotifications.map { it.key }.toSet())
    }

    @Test
    fun removalReasonsReachTheCallbackAndRankingUpdatesReplaceOnlyChangedItems() {
        val actions = ArrayList<NotificationItem>()
        NotificationListener.attach(object : NotificationListener.NotificationCallback {
            override fun onStoreReady(store: NotificationStore) {}
            override fun onActionsChanged(changed: List<NotificationItem>) {
                actions += changed
            }
            override fun onStoreCleared() {}
            override fun onBadgeChanged(identity: ItemIdentity, shown: Boolean) {}
        })
        val first = sbn("app.alpha", 1)
        val second = sbn("app.alpha", 2)
        service.onNotificationPosted(first, map(ranking(first), ranking(second)))
        service.onNotificationPosted(second, map(ranking(first), ranking(second)))
        idle(300)
        val before = service.store.get(identity("app.alpha"))!!.items.toList()

        service.onNotificationRankingUpdate(map(ranking(first, rank = 5), ranking(second)))
        idle()
        val after = service.store.get(identity("app.alpha"))!!.items
        assertEquals(5, after.first { it.id() == first.key }.ranking().rank)
        // The item whose rank changed becomes a new object, while the unchanged item stays the
        // same instance.
        assertNotSame(before.first { it.id() == first.key }, after.first { it.id() == first.key })
        assertSame(before.first { it.id() == second.key }, after.first { it.id() == second.key })

        // This overload carries a ranking map and a reason; the callback must get exactly the
        // removed item, holding REASON_CANCEL.
        service.onNotificationRemoved(second, map(ranking(first)), NotificationListenerService.REASON_CANCEL)
        idle()
        assertEquals(listOf(second.key), actions.map { it.id() })
        assertEquals(NotificationListenerService.REASON_CANCEL, actions.single().removalReason)
    }
}
