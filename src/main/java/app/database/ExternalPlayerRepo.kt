/*
 * Stores user-added external players in a one-table SQLite database. getPlayers reads every row
 * into models and removeByUrl deletes by app name; the other public methods only forward to these
 * two. Each call opens its own database handle and closes it in finally, so no connection stays
 * open between calls.
 */
package app.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velbevel.devplayer.models.ExternalPlayerModelClass

/**
 * The external players the user added: appname is the shown app name (playerUrl in the model) and
 * packagename the app's package (playerName in the model).
 */
class ExternalPlayerRepo(var context: Context?) :
    SQLiteOpenHelper(context, "external_player_database.db", null, 1) {

    @JvmField
    var database: SQLiteDatabase? = null

    @JvmField
    val tableName = "table_external_player"

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName(id INTEGER PRIMARY KEY,appname TEXT,packagename TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun getPlayers(): ArrayList<ExternalPlayerModelClass> {
        val players = ArrayList<ExternalPlayerModelClass>()
        var cursor: Cursor? = null
        try {
            database = readableDatabase
            cursor = database?.rawQuery("SELECT * FROM $tableName", null)
            // SELECT * returns columns in table order, so index 0 is id, 1 is appname and 2 is
            // packagename.
            while (cursor != null && cursor.moveToNext()) {
                val model = ExternalPlayerModelClass()
                model.playerId = cursor.getInt(0)
                // Null column values become empty strings, so the names read here are never null.
                model.playerUrl = cursor.getString(1) ?: ""
                model.playerName = cursor.getString(2) ?: ""
                // packageName repeats the packagename value already held in playerName.
                model.packageName = model.playerName
                players.add(model)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.close()
        }
        return players
    }

    fun getAllPlayers(): ArrayList<ExternalPlayerModelClass> = getPlayers()

    fun getExternalPlayers(): ArrayList<ExternalPlayerModelClass> = getPlayers()

    fun removePlayer(appName: String?): Int = removeByUrl(appName)

    /** Deletes the player saved under this app name; returns the number of rows removed. */
    fun removeByUrl(playerUrl: String?): Int {
        var removed = 0
        try {
            database = writableDatabase
            // Every row with a matching appname is deleted, so duplicates go together; a null name
            // is sent as the text "null", and an error returns 0.
            removed = database?.delete(tableName, "appname=?", arrayOf(playerUrl.toString())) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
        return removed
    }
}
