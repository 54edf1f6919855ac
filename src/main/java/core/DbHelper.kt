/*
 * Opens a one-table SQLite store of event rows and hands out an EventTable bound to the writable
 * database; rows are read back oldest first and deleted up to a given id.
 */
package core

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The event store: one table of JSON rows, written by the tracker and read back by the uploader. */
class DbHelper(context: Context) : SQLiteOpenHelper(context, "dt_events.db", null, 1) {
    /**
     * Each read builds a new wrapper over writableDatabase, which SQLiteOpenHelper opens once and
     * then caches.
     */
    val database: EventTable
        get() = EventTable(writableDatabase)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    class EventTable(private val db: SQLiteDatabase) {
        fun getDataCount(): Int = DatabaseUtils.queryNumEntries(db, "events").toInt()

        fun insertEvent(data: String): Boolean =
            db.insert("events", null, ContentValues().apply { put("data", data) }) != -1L

        /** The oldest rows first, as (id, data). */
        fun queryEvents(limit: Int): List<Pair<Long, String>> =
            db.query("events", arrayOf("_id", "data"), null, null, null, null, "_id", limit.toString()).use {
                val rows = ArrayList<Pair<Long, String>>()
                while (it.moveToNext()) rows.add(it.getLong(0) to it.getString(1))
                rows
            }

        /**
         * Deletes every row with an id at or below maxId, so passing the last id of a queryEvents
         * batch removes that batch; AUTOINCREMENT keeps new rows above it.
         */
        fun deleteEvents(maxId: Long) {
            db.delete("events", "_id <= ?", arrayOf(maxId.toString()))
        }
    }
}
