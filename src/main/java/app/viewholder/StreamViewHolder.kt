/*
 * A plain stream row: bindStream runs the base bind and then hides the title when the preference
 * for the model's stream type asks for it.
 */
package app.viewholder

import android.content.Context
import android.view.View
import app.database.AppPrefs
import app.actions.StreamRemoveListener
import app.ui.StreamAdapter
import com.velbevel.devplayer.models.StreamDataModel

class StreamViewHolder(
    view: View,
    callback: StreamAdapter.StreamClickListener,
    context: Context,
    categoryId: String?,
    type: String,
    listener: StreamRemoveListener
) : BaseStreamViewHolder(view, context, callback, categoryId, type, listener) {
    val callback2: StreamAdapter.StreamClickListener = callback
    val listener2: StreamRemoveListener = listener

    fun bindStream(model: StreamDataModel?) {
        bind(model)
        var hidden = false
        // Stream types other than movie, live and series, or a missing prefs store, keep the title
        // visible; for example, live with isHideLiveName set to true hides it.
        when (model!!.streamType) {
            "movie" -> hidden = AppPrefs.prefs?.getBoolean("isHideMovieName", false) ?: false
            "live"  -> hidden = AppPrefs.prefs?.getBoolean("isHideLiveName", false) ?: false
            "series"-> hidden = AppPrefs.prefs?.getBoolean("isHideSeriesName", false) ?: false
        }
        titleView.visibility = if (hidden) View.GONE else View.VISIBLE
    }
}
