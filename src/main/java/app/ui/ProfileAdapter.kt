/*
 * Shows ClearRequest items as cards with a label and optional icon, and reports a tap on either
 * the outer layout or the card to the AboutTypeCallbackApi with the item's type. The adapter holds
 * no selection state; every bind rebuilds the text, icon and click handlers from the item at that
 * position.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AboutTypeCallbackApi
import app.models.ClearRequest
import com.player.classicoplu.R

class ProfileAdapter(
    val context: Context,
    private val profileItems: ArrayList<ClearRequest>,
    var listener: AboutTypeCallbackApi
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return profileItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.profile_fragment_adapter, parent, false)
        return ProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ProfileViewHolder
        val clearRequest = profileItems[position]
        val title = clearRequest.label
        val icon = clearRequest.icon

        viewHolder.titleView.text = title
        // A null icon skips setImageDrawable, leaving the view's current drawable in place.
        icon?.let {
            viewHolder.iconView.setImageDrawable(it)
        }

        viewHolder.outerLayout.setOnClickListener {
            // A missing type is sent as an empty string, so the callback never receives null; the
            // card handler below does the same, so taps on either view act alike.
            listener.onTypeSelected(clearRequest.type ?: "")
        }
        viewHolder.cardView.setOnClickListener {
            listener.onTypeSelected(clearRequest.type ?: "")
        }
    }

    private inner class ProfileViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.text)
        val outerLayout: RelativeLayout = itemView.findViewById(R.id.rlOuter)
        val iconView: ImageView = itemView.findViewById(R.id.icon)
        private val zeroValue = 0
        val cardView = itemView.findViewById<CardView>(R.id.cardOuter)
    }
}
