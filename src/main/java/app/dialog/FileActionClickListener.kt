/*
 * Dismisses the dialog first, then passes the file to the listener's onShare; the clicked view is
 * not used.
 */
package app.dialog

import android.app.Dialog
import android.view.View
import app.listener.FileActionListener
import com.velbevel.ndplayer.models.FileModel

/** The options dialog's rename row: closes the dialog and hands the file on. */
class FileActionClickListener(
    val listener: FileActionListener,
    val fileModel: FileModel,
    val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        listener.onShare(fileModel)
    }
}
