/*
 * Keeps purchases in one SQLite table keyed by token. insertAll adds rows without touching tokens
 * already stored, updateFlags rewrites one token's flags, and all reads every row back in rowid
 * order.
 */
package app.attrs

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** A purchase as stored: its product, its token and its flags. */
data class PurchaseEntity(val sku: String, val token: String, val flags: Int)

/** The purchases table in the app's SQLite database. */
class PurchaseDatabase(context: Context) : SQLiteOpenHelper(context, "purchases.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Token is the primary key, so each purchase token has at most one row.
        db.execSQL("CREATE TABLE purchases (token TEXT PRIMARY KEY, sku TEXT NOT NULL, flags INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun insertAll(purchases: List<PurchaseEntity>) {
        val db = writableDatabase
        for (purchase in purchases) {
            val values = ContentValues()
            values.put("token", purchase.token)
            values.put("sku", purchase.sku)
            values.put("flags", purchase.flags)
            // A token already stored, or repeated in the list, keeps its first row and flags.
            db.insertWithOnConflict("purchases", null, values, SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    fun updateFlags(token: String, flags: Int) {
        val values = ContentValues()
        values.put("flags", flags)
        // A token with no row changes nothing.
        writableDatabase.update("purchases", values, "token = ?", arrayOf(token))
    }

    /**
     * Ordered by rowid; use closes the cursor even if reading a row throws.
     */
    fun all(): List<PurchaseEntity> = readableDatabase.query("purchases", null, null, null, null, null, "rowid").use { cursor ->
        val list = ArrayList<PurchaseEntity>()
        while (cursor.moveToNext()) {
            list += PurchaseEntity(
                cursor.getString(cursor.getColumnIndexOrThrow("sku")),
                cursor.getString(cursor.getColumnIndexOrThrow("token")),
                cursor.getInt(cursor.getColumnIndexOrThrow("flags"))
            )
        }
        list
    }
}
