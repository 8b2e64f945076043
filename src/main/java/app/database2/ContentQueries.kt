/*
 * Wraps the blocking database helpers in withContext(Dispatchers.IO), so calling coroutines never
 * read the database on their own thread, and each function returns the last value of its block.
 * The category, stream-presence and stream-list reads forward straight to StreamDbHelper. The
 * count and recent-watch reads query the databases here and close them again in finally.
 */
package app.database2

import android.database.Cursor
import android.database.DatabaseUtils
import app.database.AppPrefs
import app.database.QueryBuilder
import app.database.RecentWatchDatabase
import app.database.StreamDbHelper
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the stream-database reads for the view models on the IO dispatcher: categories, streams,
 * counts and the recently watched list.
 */
class ContentQueries {

    suspend fun getCategories(type: String, subType: String?): ArrayList<CategoryModel> =
        withContext(Dispatchers.IO) {
            StreamDbHelper.getInstance().getCategories(type, subType, true)
        }

    /** True when the category holds at least one stream. */
    suspend fun runQuery(categoryId: String?, type: String, streamType: String): Boolean =
        withContext(Dispatchers.IO) {
            StreamDbHelper.getInstance().hasStream(categoryId, type, streamType)
        }

    suspend fun countStreams(categoryId: String?, type: String, streamType: String): Int =
        withContext(Dispatchers.IO) {
            val helper = StreamDbHelper.getInstance()
            // The opened database goes into the helper's own field, which the finally block closes
            // again.
            try {
                helper.database = helper.readableDatabase
                // longForQuery returns the first column of the first row, the count itself; any
                // failure gives 0 instead.
                DatabaseUtils.longForQuery(
                    helper.database, QueryBuilder.buildCountQuery(categoryId, type, streamType), null
                ).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            } finally {
                helper.database?.close()
            }
        }

    suspend fun getStreams(categoryId: String?, type: String, subType: String?): ArrayList<StreamDataModel> =
        withContext(Dispatchers.IO) {
            StreamDbHelper.getInstance().getStreams(categoryId, type, subType)
        }

    /** The current user's recently watched streams of one type, newest first. */
    suspend fun getRecentWatchStreams(type: String): ArrayList<StreamDataModel> =
        withContext(Dispatchers.IO) {
            val list = ArrayList<StreamDataModel>()
            val recentDb = RecentWatchDatabase.getInstance()
            // With no prefs or no stored userId, "-1" is used, which matches only rows saved under
            // that id.
            val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
            var cursor: Cursor? = null
            try {
                recentDb.db = recentDb.readableDatabase
                // rowid DESC puts the most recently inserted rows first.
                cursor = recentDb.db?.rawQuery(
                    "SELECT * FROM table_recent_watches WHERE userid=? AND stream_type=? ORDER BY rowid DESC",
                    arrayOf(userId, type)
                )
                while (cursor != null && cursor.moveToNext()) {
                    // Listed under Recently watched (-4), which is what offers Delete in the row menu.
                    list.add(recentDb.cursorToStream(cursor).apply { categoryId = "-4" })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
                // closeDatabase is called in finally, after errors too.
                recentDb.closeDatabase()
            }
            list
        }
}
