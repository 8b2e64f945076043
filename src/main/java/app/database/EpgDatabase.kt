/*
 * Keeps programme-guide entries (title, start, stop, description, channel id) in one SQLite table,
 * reached through a single helper that getInstance creates lazily from the application context;
 * the table is built by onCreate the first time the file is opened.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velbevel.devplayer.activities.AppActivity

class EpgDatabase(val context: Context?) : SQLiteOpenHelper(context, "epgdatabase.db", null, 1) {
    var database: SQLiteDatabase? = null
    /**
     * start and stop are TEXT columns, so sorting or comparing times depends on the string format
     * that callers write.
     */
    val createTableSql = "CREATE TABLE IF NOT EXISTS " +
            "epg(" +
            "id_epg_auto INTEGER PRIMARY KEY," +
            "title TEXT,"+
            "start TEXT,"+
            "stop TEXT,"+
            "description TEXT,"+
            "channel_id TEXT" +
            ")"

    companion object {
        @JvmField
        var instance: EpgDatabase? = null
        @JvmStatic
        fun getInstance(): EpgDatabase {
            if (instance == null) {
                instance = EpgDatabase(AppActivity.appContext)
            }
            return instance!!
        }
    }

    fun closeDatabase() {
        database?.apply {
            if (isOpen) close()
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
