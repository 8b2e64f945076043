/*
 * Dismisses the dialog first, then calls the listener's onDelete with the file and the row
 * position given at construction, unchanged; the clicked view is not used.
 */
package app.dialog

import android.app.Dialog
import android.view.View
import app.listener.FileActionListener
import com.velbevel.ndplayer.models.FileModel

/** The options dialog's delete row: closes the dialog and asks to delete the file at position. */
class FileDeleteActionListener(
    val dialog: Dialog,
    val listener: FileActionListener,
    val fileModel: FileModel,
    val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        listener.onDelete(fileModel, position)
    }
}
