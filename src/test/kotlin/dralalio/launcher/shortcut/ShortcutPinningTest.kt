/*
 * Exercises the application core's shortcut manager through one sequence. It pins a shortcut, pins
 * it again, updates then unpins the item, and finally pushes its pinned state as a broadcast. A
 * listener on the manager's context records events as strings, and the manager's database is read
 * directly for rows and counts.
 */
package dralalio.launcher.shortcut

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Process
import app.attrs.ItemIdentity
import common.ShortcutPinState
import dralalio.launcher.core.AppCore
import kotlinx.coroutines.launch
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortcutPinningTest {

    private val core = RuntimeEnvironment.getApplication() as AppCore
    private val manager = core.shortcuts()
    private val seen = ArrayList<String>()

    /**
     * Launches the block in the core's scope and idles the main looper, and the assertions that
     * follow each call rely on the block having finished by then.
     */
    private fun run(block: suspend () -> Unit) {
        core.launch { block() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pinUpdateUnpinAndPush() {
        manager.context.listeners += object : ShortcutContext.Listener {
            override fun onPinned(event: ShortcutPinnedEvent) { seen += "pinned ${event.shortcut.shortcutId()}" }
            override fun onUpdated(item: ShortcutItem) { seen += "updated ${item.record().id()}" }
            override fun onRemoved(record: ShortcutRecord) { seen += "removed ${record.id()}" }
        }
        val action = ShortcutAction("intent:#Intent;component=app.maps/.Main;end")
        val shortcut = SesameShortcut("s1", "Maps home", "app.maps/app.maps.Main", listOf(action))
        val database = manager.context.database()

        run { manager.pinSesameShortcut(shortcut, ShortcutPinState(6), action) }
        val pinned = database.shortcutHost().findPinned("s1")!!
        assertTrue(pinned.pinned)
        assertTrue(pinned.rowId > 0)
        assertEquals(1L, database.pinnedDao().count())
        assertEquals(listOf("pinned s1"), seen)

        // A second pin of the same shortcut fires no event and adds no row, so pinning stays
        // single per id.
        run { manager.pinSesameShortcut(shortcut, ShortcutPinState(6), action) }
        assertEquals(listOf("pinned s1"), seen)
        assertEquals(1L, database.pinnedDao().count())

        val identity = ItemIdentity(ComponentName("app.maps", "app.maps.Main"), Process.myUserHandle(), "Maps")
        val item = ShortcutItem(identity, ShortcutRecord("s1", 6, pinned.rowId))
        // finish is called on the returned value inside the coroutine; setting true then reports
        // an update, and setting false reports a removal.
        run { manager.updatePinnedState(item, true).finish() }
        assertEquals("updated s1", seen.last())

        run { manager.updatePinnedState(item, false).finish() }
        assertEquals("removed s1", seen.last())
        assertNull(database.shortcutHost().findPinned("s1"))
        assertEquals(0L, database.pinnedDao().count())
        // Unpinning keeps the shortcuts row and sets its pinned column to 0, while findPinned and
        // the pinned count no longer see it.
        database.readableDatabase.rawQuery("SELECT pinned FROM shortcuts WHERE item_id = ?", arrayOf(pinned.rowId.toString())).use {
            assertTrue(it.moveToFirst())
            assertEquals(0, it.getInt(0))
        }

        var pushed: Intent? = null
        // Registered on the core so that the broadcast from syncPinnedState is caught during run's
        // idle. The intent carries the package of the item's component and the pinned flag.
        core.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { pushed = intent }
        }, IntentFilter(ShortcutSync.ACTION_PINNED_STATE))
        run { manager.syncPinnedState(item, true) }
        assertEquals("app.maps", pushed!!.getStringExtra(Intent.EXTRA_PACKAGE_NAME))
        assertTrue(pushed!!.getBooleanExtra(ShortcutSync.EXTRA_PINNED, false))
    }
}
