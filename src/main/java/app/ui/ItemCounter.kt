/*
 * A RecyclerView adapter and Filter over two lists: items is what gets bound, and allItems is the
 * full set that filtering searches. updateItems and removeItem keep the two lists in step. Rows
 * are highlighted by channel number, not by position, so the highlight follows a stream through
 * filtering. A tap goes through ItemClickDispatcher and may set selectionChanged, after which
 * every row is redrawn so the old highlight clears. Each bind also queries the database for the
 * favourite heart.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.database.StreamDbHelper
import app.interfaces.ToggleListener
import app.listeners.StreamDataCallbackApi
import app.util.StreamActions
import app.util.loadImage
import com.player.classicoplu.R
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import java.util.Locale

/**
 * Live channel list (number, logo, name, favourite). A tap plays through the listener; the row of
 * selectedNum is highlighted, and with multiSelect a tap moves that selection. A long press opens
 * the stream menu (behind the parental password for locked categories).
 */
class ItemCounter(
    @JvmField val context: Context,
    streams: ArrayList<StreamDataModel>,
    selectedStream: StreamDataModel?,
    val category: CategoryModel?,
    @JvmField val multiSelect: Boolean,
    @JvmField val listener: StreamDataCallbackApi
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /** The rows shown; filtering replaces its contents. */
    var items: ArrayList<StreamDataModel> = streams
    /** Snapshot of every stream, which filtering searches. */
    val allItems = ArrayList<StreamDataModel>(streams)
    /**
     * Set while performFiltering handles a non-empty text; publishResults clears it again.
     */
    var isFiltering = false
    /**
     * A channel number, not a list position. It is -1 when no stream was given.
     */
    @JvmField var selectedNum: Int = selectedStream?.num ?: -1
    /**
     * Read and cleared in the click handler once the dispatcher has run; true means the highlight
     * moved and every row must redraw.
     */
    @JvmField var selectionChanged = false

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        StreamViewHolder(LayoutInflater.from(context).inflate(R.layout.live_stream_item_layout, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as StreamViewHolder
        val model = items[position]
        // A number of 0 or below shows as blank.
        viewHolder.numberView.text = if (model.num > 0) model.num.toString() else ""
        viewHolder.titleView.text = model.name ?: ""
        // Selected so the title can scroll if the layout gives it marquee ellipsizing.
        viewHolder.titleView.isSelected = true
        loadImage(context, model.streamIcon, viewHolder.logoView)
        viewHolder.favouriteIcon.visibility =
            if (StreamDbHelper(context).streamExists(model, "favourite")) View.VISIBLE else View.GONE
        // The null branch matters: a recycled row would otherwise keep the highlight of the stream
        // it showed before.
        viewHolder.outerLayout.background = if (model.num == selectedNum)
            ContextCompat.getDrawable(context, R.drawable.channel_item_bg) else null
        viewHolder.outerLayout.setOnClickListener {
            ItemClickDispatcher(this, model, 1).onClick(it)
            // Checked after the dispatcher, which can change selectedNum. A full redraw repaints
            // both the old and the new highlighted rows.
            if (selectionChanged) {
                selectionChanged = false
                notifyDataSetChanged()
            }
        }
        // The long press goes to ItemLongClickDispatcher with this row's model, the adapter and
        // the holder.
        viewHolder.outerLayout.setOnLongClickListener(ItemLongClickDispatcher(model, this, viewHolder, 1))
    }

    /** Shows new streams; the filter snapshot follows them. */
    fun updateItems(newItems: ArrayList<StreamDataModel>) {
        // A copy, so later changes to the caller's list do not reach the adapter. items and
        // allItems stay separate lists holding the same streams.
        val copy = ArrayList(newItems)
        allItems.clear()
        allItems.addAll(copy)
        items = copy
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter = ItemFilter(this)

    /** Matches the name (ignoring case) or the channel number; an empty text shows every stream. */
    class ItemFilter(val adapter: ItemCounter) : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint counts as empty and shows every stream.
            val text = constraint?.toString() ?: ""
            adapter.isFiltering = text.isNotEmpty()
            // Both sides are lowercased with Locale.ROOT. For example, the text "10" matches
            // channels 10, 110 and 210 and any name containing "10".
            val result = if (text.isEmpty()) ArrayList(adapter.allItems) else ArrayList(adapter.allItems.filter {
                (it.name ?: "").lowercase(Locale.ROOT).contains(text.lowercase(Locale.ROOT)) ||
                    it.num.toString().contains(text)
            })
            return FilterResults().apply { values = result; count = result.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // A result that is not an ArrayList shows an empty list.
            adapter.items = (results.values as? ArrayList<StreamDataModel>) ?: ArrayList()
            adapter.isFiltering = false
            adapter.notifyDataSetChanged()
        }
    }

    inner class StreamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val outerLayout: LinearLayout = view.findViewById(R.id.ll_outer)
        val numberView: TextView = view.findViewById(R.id.textViewChannelNumber)
        val logoView: ImageView = view.findViewById(R.id.iv_image)
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val favouriteIcon: ImageView = view.findViewById(R.id.iv_heart)

        /** The stream options menu; its results update this row or the list. */
        fun showStreamMenu(view: View, model: StreamDataModel) {
            // A stream with no type is treated as "live".
            StreamActions.showStreamOptionsMenu(context, view, model, model.streamType ?: "live", object : ToggleListener {
                // The menu's click is answered like a row tap, through the adapter's listener.
                override fun onClick() = listener.onStreamClick(model)

                override fun onFavouriteChanged(isFavourite: Boolean) {
                    favouriteIcon.visibility = if (isFavourite) View.VISIBLE else View.GONE
                    // In category "-3" an unfavourited stream leaves the list at once; in other
                    // categories only the heart is hidden.
                    if (!isFavourite && category?.categoryId == "-3") removeItem(model)
                }

                override fun onError() {}

                override fun onLongPress() {
                    // In category "-4" the menu's long-press action removes the row.
                    if (category?.categoryId == "-4") removeItem(model)
                }
            })
        }
    }

    /**
     * Removes by equality from both lists, so the stream is gone from the filter snapshot too. A
     * full notify is needed because every later position shifts.
     */
    fun removeItem(model: StreamDataModel) {
        items.remove(model)
        allItems.remove(model)
        notifyDataSetChanged()
    }
}
