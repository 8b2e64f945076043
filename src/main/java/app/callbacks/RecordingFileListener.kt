/*
 * Handles taps on recording files by opening the folder options dialog for the tapped file. The
 * listener passed to that dialog maps each chosen action to a step on the recording screen.
 */
package app.callbacks

import android.content.Intent
import android.net.Uri
import app.media.adapter.FileAdapter
import app.dialog.DialogHelper
import app.listener.FileActionListener
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.ndplayer.models.FileModel

class RecordingFileListener(private val activity: RecordingActivity) : FileAdapter.FileAdapterListener {

    override fun onFileClick(model: FileModel, i: Int) {
        DialogHelper.showFolderOptionsDialog(activity, model, i, object : FileActionListener {
            override fun onDelete(model: FileModel, i: Int) {
                val path = model.title ?: ""
                // Deletion is not done here: a confirm dialog gets a RecordingDeleteTask that
                // carries the title as the path and the list position.
                DialogHelper.showDeleteDialog(activity, RecordingDeleteTask(path, activity, i))
            }

            override fun onRename(model: FileModel) {
                val filePath = model.title
                try {
                    // The rename action opens a share chooser: the title is parsed as a URI and
                    // sent as a video stream, and any exception from parsing or starting the
                    // chooser is only printed.
                    val uri = Uri.parse(filePath)
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "video/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    activity.startActivity(Intent.createChooser(shareIntent, "Share Video File"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onInfo(model: FileModel) {
                DialogHelper.showFileInfoDialog(activity, model)
            }

            override fun onShare(model: FileModel) {}
        })
    }
}
