/*
 * Binds one stream row in a RecyclerView. bind stores the model, shows its name and loads the
 * first non-empty artwork URL, or falls back to the text logo when there is none. It shows the
 * heart for favourites and attaches click and long-click listeners that receive this holder.
 * Subclasses call bind first and then fill their own views. streamModel is the value that
 * asynchronous callbacks compare against to detect a row that has been rebound.
 */
package app.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActivityClickListener
import app.database.StreamDbHelper
import app.actions.StreamRemoveListener
import app.ui.StreamAdapter
import app.util.BackupHelper
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R

open class BaseStreamViewHolder(
    val view: View,
    @JvmField
    val context: Context,
    val callback: StreamAdapter.StreamClickListener,
    val categoryId: String?, @JvmField val type: String, val listener: StreamRemoveListener
) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.tv_title)
    val logoView: TextView = view.findViewById(R.id.tvLogo)
    val imageView: ImageView = view.findViewById(R.id.iv_image)
    val favouriteIcon: ImageView = view.findViewById(R.id.iv_heart)
    @JvmField
    var streamModel: StreamDataModel? = null

    fun bind(model: StreamDataModel?) {
        streamModel = model
        // A null model throws NullPointerException here, before any view is changed.
        val name = model!!.name
        titleView.text = name

        // Artwork is tried in the order streamIcon, cover, coverBig, movieImage; with an empty
        // streamIcon and a set cover, cover is loaded.
        val imageUrl = when {
            !model.streamIcon.isNullOrEmpty() -> model.streamIcon
            !model.cover.isNullOrEmpty() -> model.cover
            !model.coverBig.isNullOrEmpty() -> model.coverBig
            !model.movieImage.isNullOrEmpty() -> model.movieImage
            else -> ""
        }

        // logoView is hidden when an image URL exists and shown, with the image cleared, otherwise.
        if (!imageUrl.isNullOrEmpty()) {
            BackupHelper.loadImage(context, imageUrl, imageView, null, 0)
            logoView.visibility = View.GONE
        } else {
            imageView.setImageDrawable(null)
            logoView.visibility = View.VISIBLE
        }

        // In a favourites list the heart shows without a lookup; other lists ask StreamDbHelper
        // whether the model is stored under favourite.
        if (type == "favourite") {
            favouriteIcon.visibility = View.VISIBLE
        } else if (StreamDbHelper.getInstance().streamExists(model, "favourite")) {
            favouriteIcon.visibility = View.VISIBLE
        } else {
            favouriteIcon.visibility = View.GONE
        }

        itemView.setOnClickListener(ActivityClickListener(this, 19))
        itemView.setOnLongClickListener(StreamLongClickListener(this))
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
