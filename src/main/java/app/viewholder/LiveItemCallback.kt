/*
 * Forwards toggle events for one stream to the holder's adapter callback. A click reports the
 * model as removed, and a favourite change updates the heart and reports position 0. An error
 * reports position 1, and a long press reports the holder's type.
 */
package app.viewholder

import android.view.View
import app.interfaces.ToggleListener
import com.velbevel.devplayer.models.StreamDataModel

class LiveItemCallback(val holder: BaseStreamViewHolder, val model: StreamDataModel) : ToggleListener {
    override fun onClick() {
        holder.callback.onStreamRemoved(model)
    }

    override fun onFavouriteChanged(isFavourite: Boolean) {
        holder.favouriteIcon.visibility = if (isFavourite) View.VISIBLE else View.GONE
        holder.callback.onPositionSelected(0)
        // In category -3, a favourite change also asks the listener to drop the row's current
        // model; a long press does the same in -4.
        if (holder.categoryId == "-3") {
            holder.listener.removeItem(holder.streamModel)
        }
    }

    override fun onError() {
        holder.callback.onPositionSelected(1)
    }

    override fun onLongPress() {
        holder.callback.onGroupSelected(holder.type)
        if (holder.categoryId == "-4") {
            holder.listener.removeItem(holder.streamModel)
        }
    }
}
