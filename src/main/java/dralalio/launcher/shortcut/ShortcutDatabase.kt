/*
 * Keeps pinned shortcuts in two places. ShortcutHost holds models in memory, keyed by shortcut id.
 * A SQLite file holds a pinned table of (shortcut id, item type) rows and a shortcuts table of
 * pinned flags per item. The inner classes share the helper's writable and readable databases,
 * which open on first use.
 */
package dralalio.launcher.shortcut

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The pinned shortcuts' rows, and the shortcuts the home shows as pinned. */
class ShortcutDatabase(context: Context) : SQLiteOpenHelper(context, "shortcuts.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // The unique pair makes a repeat insert of the same id and type collide, and insertId
        // turns that collision into null.
        db.execSQL("CREATE TABLE pinned (row_id INTEGER PRIMARY KEY AUTOINCREMENT, shortcut_id TEXT NOT NULL, item_type INTEGER NOT NULL, UNIQUE (shortcut_id, item_type))")
        db.execSQL("CREATE TABLE shortcuts (item_id INTEGER PRIMARY KEY, pinned INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private val host = ShortcutHost()

    fun shortcutHost() = host

    fun pinnedDao() = PinnedDao()

    fun shortcutDao() = ShortcutDao()

    /** The shortcuts shown as pinned, by id; new pins get a row. */
    inner class ShortcutHost {
        private val pinned = LinkedHashMap<String, PinnedShortcut>()

        fun addPinned(model: PinnedShortcut) {
            // A model with an existing id replaces the old one and keeps the old one's place in
            // the map's insertion order.
            pinned[model.shortcutId()] = model
        }

        fun updatePinned(model: PinnedShortcut) = addPinned(model)

        fun findPinned(id: String) = pinned[id]

        fun removePinned(id: String) {
            pinned.remove(id)
        }

        /** The new row's id, or null when the shortcut already has a row. */
        fun insertId(shortcutId: String, itemType: Int): Long? {
            val values = ContentValues()
            values.put("shortcut_id", shortcutId)
            values.put("item_type", itemType)
            // insertWithOnConflict returns -1 when CONFLICT_IGNORE skips the row. A first insert
            // of ("a", 1) gives its new row id, and a second gives null.
            return writableDatabase.insertWithOnConflict("pinned", null, values, SQLiteDatabase.CONFLICT_IGNORE).takeIf { it != -1L }
        }
    }

    inner class PinnedDao {
        fun removeById(id: String, type: Int) {
            writableDatabase.delete("pinned", "shortcut_id = ? AND item_type = ?", arrayOf(id, type.toString()))
        }

        fun count(): Long = android.database.DatabaseUtils.queryNumEntries(readableDatabase, "pinned")
    }

    inner class ShortcutDao {
        /** Stores whether the item is pinned: 1 pinned, 0 not. */
        fun updatePinned(itemId: Long, value: Int) {
            val values = ContentValues()
            values.put("item_id", itemId)
            values.put("pinned", value)
            // CONFLICT_REPLACE swaps out the row with the same item_id, so two calls leave one row
            // holding the last value.
            writableDatabase.insertWithOnConflict("shortcuts", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }
}
