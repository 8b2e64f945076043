/*
 * Deletes a recording from disk, drops its row from the recording screen's list, then rescans
 * video files.
 */
package app.callbacks

import app.media.adapter.FileAdapter
import app.dialog.VideoScanner
import app.listener.Action
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.ndplayer.models.FileModel
import java.io.File

class RecordingDeleteTask(
    val filePath: String,
    val activity: RecordingActivity,
    val position: Int
) : Action {
    override fun run() {
        val file = File(filePath)
        if (file.exists()) file.delete()

        val adapter: FileAdapter? = activity.adapter
        if (adapter != null) {
             try {
                 // Copying first leaves the adapter's list untouched until updateList; e.g. three
                 // items with position 1 become items 0 and 2. A bad position is caught and the
                 // shown list stays as it was.
                 val newList = ArrayList<FileModel>()
                 newList.addAll(adapter.fileList)
                 newList.removeAt(position)
                 adapter.updateList(newList)
             } catch (e: Exception) {
                 e.printStackTrace()
             }
        }

        // Runs even when the file was absent or the list update failed.
        VideoScanner.queryVideoFiles(activity)
    }
}
