/*
 * Turns a file click on the detail screen into an options dialog and routes its choices: delete
 * goes through a confirmation dialog that runs DeleteFileTask, info opens a details dialog, and
 * the rename choice sends the file out through a share chooser.
 */
package app.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.media.adapter.FileAdapter
import app.dialog.DialogHelper
import app.listener.FileActionListener
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel

class FileOptionsListener(
    val activity: DetailActivity
) : FileAdapter.FileAdapterListener {

    override fun onFileClick(model: FileModel, pos: Int) {
        DialogHelper.showFolderOptionsDialog(activity, model, pos, object : FileActionListener {
            override fun onDelete(model: FileModel, pos: Int) {
                // The title serves as the path DeleteFileTask deletes, and pos as the adapter row
                // it removes.
                DialogHelper.showDeleteDialog(
                    activity,
                    DeleteFileTask(model.title.orEmpty(), activity, pos)
                )
            }

            override fun onRename(model: FileModel) {
                val context: Context = activity
                // A null title makes !! throw, and any failure parsing the title or starting the
                // chooser also lands in the catch, so nothing reaches the caller.
                try {
                    val uri = Uri.parse(model.title!!)
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "video/*"
                    intent.putExtra("android.intent.extra.STREAM", uri)
                    context.startActivity(Intent.createChooser(intent, "Share Video File"))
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
