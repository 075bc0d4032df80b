/*
 * Tests ItemInfo rules through Plain, a minimal subclass with a color icon, an open that does
 * nothing, and an update helper that calls updateFrom with a chosen model id.
 */
package app.attrs

import android.content.ComponentName
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.view.View
import dralalio.launcher.core.AppCore
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.ScrollHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ItemRulesTest {

    private val identity = ItemIdentity(ComponentName("app.a", "app.a.Main"), Process.myUserHandle(), "A")

    private inner class Plain : ItemInfo(RuntimeEnvironment.getApplication() as AppCore, identity, ItemModel(5, identity)) {
        override fun createIcon(): Drawable = ColorDrawable()
        override fun open(launcherContext: LauncherContext, v: View?, item: Item?, ani: Bundle?) {}
        // Only the id varies; the model was built with id 5.
        fun update(id: Int) = updateFrom(id, "A", "A", null, 0, ScrollHolder(0), 0, 0)
    }

    @Test
    fun refreshIsDueAtMostEveryThirtyMinutes() {
        val item = Plain()
        // The first check is due. 1_799_999 ms later, one below thirty minutes, is not. 1_801_000,
        // exactly 1_800_000 after the first, is due again.
        assertTrue(item.checkRefreshDue(1000))
        assertFalse(item.checkRefreshDue(1000 + 1_799_999))
        assertTrue(item.checkRefreshDue(1_801_000))
    }

    @Test
    fun onlyPersistableItemsPersistAndOnlyTheirOwnModelUpdatesThem() {
        val item = Plain()
        // persist throws IllegalStateException for an item that cannot be persisted.
        assertThrows(IllegalStateException::class.java) { item.persist() }
        // Id 6 is rejected because the model's id is 5. Id 5 updates the label, yet the item still
        // does not count as loaded.
        assertThrows(IllegalArgumentException::class.java) { item.update(6) }
        item.update(5)
        assertEquals("A", item.label)
        assertFalse(item.isLoaded())
    }
}
