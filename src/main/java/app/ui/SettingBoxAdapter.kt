/*
 * Shows ClearRequest items as icon tiles and sends the item's type, or an empty string when it has
 * none, to the AboutTypeCallbackApi on click. Focus changes do not restyle the tile directly: they
 * publish a drawable through the item's isFocused or isNotFocused holders, leaving the background
 * to the code reading those holders.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AboutTypeCallbackApi
import app.models.ClearRequest
import com.player.classicoplu.R

class SettingBoxAdapter(
    private val context: Context,
    private val settingItems: ArrayList<ClearRequest>,
    var listener: AboutTypeCallbackApi
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return settingItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.setting_box_layout, parent, false)
        return SettingBoxViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SettingBoxViewHolder
        val clearRequest = settingItems[position]
        val icon = clearRequest.icon
        // The icon is set only when both the view and the item's icon exist.
        viewHolder.iconView?.let {
            icon?.let { it1 ->
                it?.setImageDrawable(it1)
            }
        }

        viewHolder.itemView.setOnClickListener {
            listener.onTypeSelected(clearRequest.type ?: "")
        }
        viewHolder.itemView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // On gaining focus the item's own background drawable is published through
                // isFocused, if that holder is present.
                clearRequest.isFocused?.setValue(clearRequest.background)
            } else {
                clearRequest.isNotFocused?.setValue(
                    if (viewHolder.zeroValue == clearRequest.tag) {
                        ContextCompat.getDrawable(context, R.drawable.shape_blank)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.shape_black_trans)
                    }
                )
            }
        }
    }

    inner class SettingBoxViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val zeroValue = 0
        val iconView = itemView.findViewById<ImageView>(R.id.icon)
    }
}
