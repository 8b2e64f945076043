/*
 * Applies the picked type as the catch-up category filter, then dismisses the dialog that offered
 * it.
 */
package app.callbacks

import android.app.Dialog
import com.velbevel.devplayer.activities.CatchUpActivity

class ChoiceDialogCallback(
    val activity: CatchUpActivity,
    val dialog: Dialog
) : AboutTypeCallbackApi {

    override fun onTypeSelected(type: String) {
        activity.filterByCategory(type)
        dialog.dismiss()
    }
}
