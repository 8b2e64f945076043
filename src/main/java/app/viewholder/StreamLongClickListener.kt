/*
 * Connects a stream row's long press to the options menu and gives the menu a callback that holds
 * the row's holder and model.
 */
package app.viewholder

import android.view.View
import app.util.StreamActions

/**
 * Long press on a stream row opens the stream options menu; its results come back to the row
 * through LiveItemCallback.
 */
class StreamLongClickListener(val holder: BaseStreamViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // A row with no model still returns true, so the press is consumed and no click follows
        // it.
        val model = holder.streamModel ?: return true
        StreamActions.showStreamOptionsMenu(holder.context, view, model, holder.type, LiveItemCallback(holder, model))
        return true
    }
}
