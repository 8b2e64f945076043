/*
 * Confirming calls the holder's showStreamMenu with the stored view and stream option; cancelling
 * does nothing.
 */
package app.ui

import android.view.View
import app.callback.ConfirmCallback
import com.velbevel.devplayer.models.StreamDataModel

class StreamViewCallback(
    val itemView: ItemCounter.StreamViewHolder,
    val view: View,
    val option: StreamDataModel
) : ConfirmCallback {

    override fun onConfirm() {
        itemView.showStreamMenu(view, option)
    }

    override fun onCancel() {
    }
}
