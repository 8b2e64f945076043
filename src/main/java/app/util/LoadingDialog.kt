/*
 * Keeps at most one centered, non-cancelable spinner dialog on screen through a single shared
 * field. show and dismiss are aliases of showDialog and dismissDialog. Failures while building or
 * showing the dialog are printed, not thrown.
 */
package app.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import com.player.classicoplu.R

object LoadingDialog {
    @JvmField
    var dialog: Dialog? = null

    @JvmStatic
    fun showDialog(context: Context) {
        try {
            // Closing any current dialog first means a second show replaces the spinner instead of
            // stacking another.
            dismissDialog()
            dialog = Dialog(context)
            dialog!!.setContentView(R.layout.spinkitanimation)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.window?.setGravity(Gravity.CENTER)
            // The user cannot back out of it, so only a dismiss call removes it.
            dialog!!.setCancelable(false)
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun show(context: Context) = showDialog(context)

    @JvmStatic
    fun dismiss() = dismissDialog()

    @JvmStatic
    fun dismissDialog() {
        try {
            // The field is not cleared after dismissing. The isShowing check makes repeated
            // dismiss calls do nothing.
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
