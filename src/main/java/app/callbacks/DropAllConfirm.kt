package app.callbacks

import app.util.startImport
import com.velbevel.devplayer.activities.NewDashboardActivity
import app.callback.ConfirmCallback

/**
 * On confirmation, starts an import that drops all data.
 */
class DropAllConfirm(val activity: NewDashboardActivity) : ConfirmCallback {

    /** Called when user confirms Drop All */
    override fun onConfirm() {
        // The "drop all" literal selects what the import does, so it must match what startImport
        // expects.
        startImport(activity, "drop all")
    }

    /** Called when user cancels */
    override fun onCancel() {
        // No action needed
    }
}
