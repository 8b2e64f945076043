/*
 * Calling the instance writes the held stream list to the database through StreamDbHelper, with
 * the string "backdrop" and the flag false.
 */
package app.callbacks

import app.database.StreamDbHelper
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.models.StreamDataModel

class ImportBackdropCoroutine(
    private val activity: ImportActivity,
    private val streams: ArrayList<StreamDataModel>
) {
    operator fun invoke() {
        StreamDbHelper(activity).insertStreams(streams, "backdrop", false)
    }
}
