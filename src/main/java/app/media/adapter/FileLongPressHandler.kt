/*
 * Forwards the long press to the adapter listener's onFileClick with the row's file and position,
 * and returns true to consume the long press.
 */
package app.media.adapter

import android.view.View
import com.velbevel.ndplayer.models.FileModel

/** Long press on a file row opens the file's options through the adapter's listener. */
class FileLongPressHandler(
    val file: FileModel,
    val formattedSize: String?,
    val adapter: FileAdapter,
    val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        adapter.listener.onFileClick(file, position)
        return true
    }
}
