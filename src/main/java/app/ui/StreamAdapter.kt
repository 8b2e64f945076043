/*
 * Shows stream models in a RecyclerView, choosing one of three row kinds from the type string, the
 * fullLayout flag and stored preferences, and supports text filtering and item removal. items is
 * the shown list and allItems is the snapshot that filtering searches. Filter results go through
 * updateItems, which diffs the old and new lists with DiffUtil, dispatches the changes, then
 * overwrites items in place. removeItem drops an item from both lists and clears a cache for its
 * stream type. Partial rebinds whose Bundle payload has a "model" key rebind the row from items.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.actions.StreamRemoveListener
import app.database.AppPrefs
import app.diff.StreamDiffCallback
import app.viewholder.BaseStreamViewHolder
import app.viewholder.EpgViewHolder
import app.viewholder.StreamViewHolder
import app.util.clearCacheForType
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R
import java.util.Locale

class StreamAdapter(
    streamData: ArrayList<StreamDataModel>,
    val context: Context,
    val type: String,
    q: String?,
    fullLayout: Boolean,
    streamClickListener: StreamClickListener,
    isSwitchSubscription: Boolean = false,
    position: Int = 0) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable, StreamRemoveListener {

    /**
     * This starts as the same list object passed to the constructor; updateItems later clears and
     * refills it in place rather than replacing it.
     */
    var items: ArrayList<StreamDataModel> = streamData
    var fullLayout: Boolean = fullLayout

    var query: String? = q
    val clickListener: StreamClickListener = streamClickListener

    /**
     * Set true by performFiltering for a non-empty query, and false for an empty query or after
     * publishResults applies a result.
     */
    var isFiltering = false

    /**
     * This snapshot is taken once in init. Filtering always searches it, and items removed from
     * the shown list are removed from it too.
     */
    val allItems = ArrayList<StreamDataModel>()

    init {
        if (streamData.isNotEmpty()){
            allItems.addAll(streamData)
        }
    }

    interface StreamClickListener {
        fun onStreamRemoved(item: StreamDataModel)
        fun onGroupSelected(categoryId: String?)
        fun onPositionSelected(position: Int)
    }

    /**
     * Builds a copy of items without the first element equal to item and diffs it in. It then
     * removes item from allItems too, so a later filter cannot bring it back. Any exception is
     * printed and otherwise ignored.
     */
    override fun removeItem(item: StreamDataModel?) {
        try {
            val data = ArrayList<StreamDataModel>().apply { addAll(items) }.apply { remove(item) }
            updateItems(data)
            allItems.remove(item)

            clearCacheForType(item?.streamType)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // 0: normal item, 1: live item with EPG, 2: live item without EPG
    override fun getItemViewType(position: Int): Int {
        // For "live": with fullLayout, a stored liveItemType of 3 gives type 2 and anything else,
        // including the default 1, gives 1. Without fullLayout, hideEpg set to true gives 2. For
        // example, "live" with fullLayout false and hideEpg true gives 2.
        if (type == "live") {
            if (fullLayout){
                val liveItemType = AppPrefs.prefs?.getInt("liveItemType", 1) ?: 1
                if (liveItemType == 3) return 2
            }else{
                if (AppPrefs.prefs!=null && AppPrefs.prefs!!.getBoolean("hideEpg",false)) return 2
            }
            return 1
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewHolder: BaseStreamViewHolder
        // Each row kind has a full and a compact layout chosen by fullLayout. The query string is
        // handed over at creation, so holders made before a later change to query keep the old
        // value.
        when (viewType) {
            1 -> {
                val layoutId = if (fullLayout) R.layout.stream_adapter_layout_live_full_epg
                            else R.layout.stream_adapter_layout_live_epg
                val view = layoutInflater.inflate(layoutId, parent, false)
                viewHolder = EpgViewHolder(view, clickListener, context, query, type, this)
            }
            2 -> {
                val layoutId = if (fullLayout) R.layout.stream_adapter_layout_live_full
                            else R.layout.stream_adapter_layout_live
                val view = layoutInflater.inflate(layoutId, parent, false)
                viewHolder = StreamViewHolder(view, clickListener, context, query, type, this)
            }
            else -> {
                val layoutId = if (fullLayout) R.layout.stream_adapter_layout_full
                            else R.layout.stream_adapter_layout
                val view = layoutInflater.inflate(layoutId, parent, false)
                viewHolder = StreamViewHolder(view, clickListener, context, query, type, this)
           }
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Only these two holder classes are bound; any other holder is left as it is.
        if (viewHolder is EpgViewHolder){
            viewHolder.bindEpg(item)
        }else if (viewHolder is StreamViewHolder){
            viewHolder.bindStream(item)
        }

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is read, and it must be a Bundle. A "model" key rebinds the
            // whole row from items, and other keys change nothing.
            for (b in (payloads[0] as Bundle).keySet()) {
                if (b == "model") {
                    val item = items[position]
                    if (holder is EpgViewHolder){
                        holder.bindEpg(item)
                    }else if (holder is StreamViewHolder){
                        holder.bindStream(item)
                    }
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return StreamFilter(this)
    }

    /**
     * The diff must run before the clear, because oldItems is the same object as items and
     * clearing first would leave nothing to compare against.
     */
    fun updateItems(newItems: ArrayList<StreamDataModel>) {
        val oldItems = items
        val diffCallback = StreamDiffCallback(newItems, oldItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        diffResult.dispatchUpdatesTo(this)

        oldItems.clear()
        oldItems.addAll(newItems)
    }


    class StreamFilter(val adapter: StreamAdapter) : Filter() {
        /**
         * An empty constraint restores every element of allItems. Otherwise a stream matches if
         * its name contains the query ignoring case, or its num as text contains it. For example,
         * "12" matches num 112 or a name like "Sport 12".
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val charString = constraint.toString()
            val filteredList: ArrayList<StreamDataModel> = if (charString.isEmpty()) {
                adapter.isFiltering = false
                adapter.allItems
            } else {
                adapter.isFiltering = true
                val list1 = ArrayList<StreamDataModel>()
                if (adapter.allItems.isNotEmpty()) {
                    for (streamDataModel in adapter.allItems) {
                        if ((streamDataModel.name ?: "").lowercase(Locale.ROOT)
                                .contains(charString.lowercase(Locale.ROOT)) || (streamDataModel.name ?: "").contains(
                                constraint
                            ) || streamDataModel.num.toString().contains(constraint)
                        ) {
                            list1.add(streamDataModel)
                        }
                    }
                }

                list1
            }
            val filterResults = FilterResults()
            filterResults.values = filteredList
            return filterResults
        }

        
        /**
         * An empty result is swapped for a new empty list before updateItems, which then clears
         * items.
         */
        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
            try {
                val list = filterResults.values as ArrayList<StreamDataModel>
                adapter.updateItems(if (list.isEmpty()) ArrayList() else list)
                adapter.isFiltering = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
