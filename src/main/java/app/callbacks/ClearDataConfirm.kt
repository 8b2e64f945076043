/*
 * Runs a confirmed clear request. Modes of 4 or above delete the matching favourite rows for the
 * stored user. Lower modes delete recent-watch entries of that stream type. Both paths then clear
 * the cache for the type and show a success toast.
 */
package app.callbacks

import app.database.AppPrefs
import app.database.QueryBuilder
import app.database.RecentWatchDatabase
import app.database.StreamDbHelper
import app.util.clearCacheForType
import com.velbevel.devplayer.activities.ClearActivity
import com.player.classicoplu.R
import app.callback.ConfirmCallback
import app.models.ClearRequest
import app.util.MessageToast

class ClearDataConfirm(
    val request: ClearRequest,
    val activity: ClearActivity
) : ConfirmCallback {

    override fun onConfirm() {
        if (request.mode >= 4) {
            val db = StreamDbHelper.getInstance()
            val streamType = request.streamType

            try {
                // The writable handle is stored on the helper, so the finally block closes that
                // same handle.
                db.database = db.writableDatabase

                val favTable = QueryBuilder.getTableName("favourite")
                val database = db.database

                val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
                val where = "stream_type=? AND userid=?"
                // Only rows matching both the stream type and the saved user id are removed.
                database?.delete(favTable, where, arrayOf(streamType.toString(), userId))

            } catch (e: Exception) {
                // A failed delete is only logged, so the cache clear and the success toast below
                // still run.
                e.printStackTrace()
            } finally {
                db.database?.close()
            }

        } else {
            RecentWatchDatabase(activity)
                .deleteByType(request.streamType ?: "")
        }

        clearCacheForType(request.streamType)
        MessageToast.show(activity.getString(R.string.delete_successfully), 2000, 0)
    }

    override fun onCancel() {
        // do nothing
    }
}
