/*
 * Opens a versioned SQLite database, creates two tables with the same eight TEXT columns when the
 * database is first created, and answers whether a row with a given id exists in the audio/video
 * table.
 */
package app.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VER) {

    // Create table with the given table name
    fun createTableQuery(tableName: String): String {
        // Every column is TEXT with no key or constraint, so duplicate ids are accepted; IF NOT
        // EXISTS makes repeated calls harmless.
        return (
            "CREATE TABLE IF NOT EXISTS $tableName (" +
            "id TEXT ,name TEXT ,duration TEXT ,path TEXT ,file TEXT ,type TEXT ,watchtime TEXT ,foldername TEXT )"
        )
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableQuery("table_audio_video"))
        db.execSQL(createTableQuery("table_last_time_play_video"))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // No migration logic
    }

    // Check existence of record by id
    fun hasRecord(id: String): Boolean {
        val db = this.readableDatabase
        val selectQuery =
            "SELECT *FROM table_audio_video WHERE id=?"

        // Any query failure is logged and reported as false, the same answer as a missing id.
        var hasRecord = false
        try {
            val cursor = db.rawQuery(selectQuery, arrayOf(id))
            val count = cursor.count
            cursor.close()
            hasRecord = count > 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hasRecord
    }

    companion object {
        private const val DATABASE_NAME = "ndplayerdatabase.db"
        private const val DATABASE_VER = 1
    }
}
