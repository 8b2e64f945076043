/*
 * Binds a list of programme-guide listings to recycler rows and reports the listing the user
 * picks. Each row shows a title, an optional description and a start-end time span.
 * onCreateViewHolder inflates one row layout into a ChannelViewHolder, which looks up its views
 * once. onBindViewHolder then fills those views from itemList at the given position. Taps and long
 * presses on the card or the surrounding layout all end in the same
 * EpgItemClickListener.onItemClick call. itemList is read directly, so whoever changes it must
 * notify the adapter.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import app.util.decodeBase64Text
import com.velbevel.devplayer.models.EpgListing
import com.player.classicoplu.R

class EpgPresenter(
    val context: Context,
    val streamId: String,
    val itemList: ArrayList<EpgListing>,
    val listener: EpgItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder, which only creates ChannelViewHolder; any other
        // holder type would throw ClassCastException.
        val viewHolder = holder as ChannelViewHolder
        val epgListing = itemList[position]
        // A null or empty title skips decodeBase64Text and becomes an empty string, so a recycled
        // row never keeps an earlier listing's title.
        viewHolder.titleText.text = epgListing.title?.takeIf { it.isNotEmpty() }?.decodeBase64Text().orEmpty()
        viewHolder.descriptionText.text = epgListing.description?.takeIf { it.isNotEmpty() }?.decodeBase64Text().orEmpty().also {
            // Visibility is tested on the raw description, so a null or empty one hides the view
            // instead of leaving a blank line.
            viewHolder.descriptionText.visibility = if (epgListing.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // Time formatting
        val startTime = epgListing.start?.takeIf { it.isNotEmpty() }
        val endTime = epgListing.end?.takeIf { it.isNotEmpty() }
        // Both ends must be present; with a start but no end, the time view is hidden rather than
        // showing half a range.
        if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
            val start = DateUtils.parseServerDateTime(startTime)
            val end = DateUtils.parseServerDateTime(endTime)
            viewHolder.timeText?.visibility = View.VISIBLE
            // Example: two parsed times are each passed through formatTimestamp and joined with a
            // hyphen as start-end.
            viewHolder.timeText?.text = "${DateUtils.formatTimestamp(start)}-${DateUtils.formatTimestamp(end)}"
        } else {
            // GONE is set explicitly because a recycled view may still be visible from an earlier
            // listing that had times.
            viewHolder.timeText.visibility = View.GONE
        }

        viewHolder.card.setOnClickListener { listener.onItemClick(epgListing) }
        // A long press runs the same callback as a tap and returns true, so the press is consumed.
        viewHolder.card.setOnLongClickListener {
            listener.onItemClick(epgListing)
            true
        }
        // Taps and long presses on the outer layout are forwarded to the card, so both areas share
        // one set of handlers.
        viewHolder.outerLayout.setOnClickListener { viewHolder.card.performClick() }
        viewHolder.outerLayout.setOnLongClickListener {
            viewHolder.card.performLongClick()
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.catch_up_adapter_layout, parent, false)
        return ChannelViewHolder(view)
    }

    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = itemView.findViewById(R.id.tvTitle)
        val timeText: TextView = itemView.findViewById(R.id.tvTime)
        val descriptionText: TextView = itemView.findViewById(R.id.tvDescription)

        init {
            val nextIcon: ImageView = itemView.findViewById(R.id.ivNext)
        }

        val card: CardView = itemView.findViewById(R.id.card_outer)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }

    /**
     * Implemented by the host to receive the chosen listing, for both taps and long presses.
     */
    interface EpgItemClickListener {
        fun onItemClick(epgListing: EpgListing)
    }
}
