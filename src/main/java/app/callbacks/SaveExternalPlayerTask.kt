/*
 * Handles the confirm step of adding an external player. It queries table_external_player for rows
 * whose appname equals app and inserts app with packagename only if none exist. The read and the
 * write each open their own handle on the activity's repo and close it in finally. A new entry
 * shows a success toast and navigates back, while an existing one shows an "already added" toast.
 */
package app.callbacks

import android.content.ContentValues
import android.database.Cursor
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.player.classicoplu.R
import app.util.MessageToast
import app.database.ExternalPlayerRepo
import app.callback.ConfirmCallback

class SaveExternalPlayerTask(
    val activity: ShowExternalPlayerListActivity,
    val app: String,
    val packagename: String
) :

    ConfirmCallback {
    override fun onConfirm() {
        activity.externalPlayerRepo = ExternalPlayerRepo(activity.context)
        // Stays false if the query throws, so a failed lookup still goes on to the insert.
        var isDuplicate = false
        val playerModelclasseslist = ArrayList<ExternalPlayerModelClass>()
        val selectQuery = "SELECT  * FROM table_external_player WHERE appname=?"
        var cursor: Cursor? = null
        try {
            activity.externalPlayerRepo!!.database = activity.externalPlayerRepo!!.readableDatabase
            cursor = activity.externalPlayerRepo!!.database?.rawQuery(selectQuery, arrayOf(app))
            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val playerModelclass = ExternalPlayerModelClass()
                    playerModelclass.playerUrl = cursor.getString(1)
                    // Only whether rows exist matters; the playerUrl read from column 1 is not
                    // used afterwards.
                    playerModelclasseslist.add(playerModelclass)
                } while (cursor.moveToNext())
            }
            isDuplicate = playerModelclasseslist.isNotEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            activity.externalPlayerRepo!!.database?.close()
        }
        if (!isDuplicate) {
            if (activity.externalPlayerRepo != null) {
                try {
                    activity.externalPlayerRepo!!.database = activity.externalPlayerRepo!!.writableDatabase
                    val values = ContentValues()
                    values.put("appname", app)
                    values.put("packagename", packagename)
                    activity.externalPlayerRepo!!.database?.insert("table_external_player", null, values)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    activity.externalPlayerRepo!!.database?.close()
                }
            }
            // The toast and back navigation run even if the insert threw, since that exception is
            // only logged.
            MessageToast.show(app + " " +activity.resources.getString(R.string.added_external_player), 2000, 1)
            activity.onBackPressedDispatcher.onBackPressed()
        } else {
            MessageToast.show(activity.getString(R.string.already_added), 3000, 3)
        }
    }

    /**
     * Cancelling leaves the table and the screen unchanged.
     */
    override fun onCancel() {

    }
}
