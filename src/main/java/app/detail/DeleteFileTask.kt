/*
 * Deletes a file for the detail screen: it is removed from storage, row position is dropped from
 * the adapter, then video files are rescanned.
 */
package app.detail

import app.media.adapter.FileAdapter
import app.dialog.VideoScanner
import app.listener.Action
import com.velbevel.ndplayer.models.FileModel
import com.velbevel.ndplayer.activities.DetailActivity
import java.io.File

class DeleteFileTask(
    val filePath: String,
    val activity: DetailActivity,
    val position: Int
) : Action {
    override fun run() {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }

        val adapter: FileAdapter? = activity.adapter
        if (adapter != null) {
             try {
                 // Create a mutable copy
                 val newList = ArrayList<FileModel>()
                 newList.addAll(adapter.fileList)
                 // An out-of-range position, e.g. position 2 in a two-item list, throws here and
                 // is caught, leaving the shown list unchanged.
                 newList.removeAt(position)
                 
                 adapter.updateList(newList)
             } catch (e: Exception) {
                 e.printStackTrace()
             }
        }

        // The rescan runs whatever the outcome of the two steps above.
        VideoScanner.queryVideoFiles(activity)
    }
}
