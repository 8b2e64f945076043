/*
 * Shows category rows in a RecyclerView, picks a live or non-live row layout from the stream type,
 * highlights the row whose id matches the selected category and reports clicks through the
 * listener. The constructor keeps an unsorted copy of the incoming list, then sorts the shown list
 * by a stored preference. Filtering searches that copy by name and, after dispatching a DiffUtil
 * result, replaces the shown list in place.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.database.QueryBuilder
import app.diff.CategoryDiffCallback
import app.util.getCategoryKey
import com.velbevel.devplayer.models.CategoryModel
import com.player.classicoplu.R
import java.util.Locale

class CategoryAdapter2(
    var categories: ArrayList<CategoryModel>,
    var context: Context,
    var selectedCategory: CategoryModel?,
    item_details_recycler: RecyclerView?,
    type: String?,
    val listener: CategoryClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {

    // Taken from the constructor argument
    var streamType: String? = type
    /**
     * Copied before the sort below, so it keeps the incoming order and is the source that every
     * filter pass searches.
     */
    val filteredCategories: ArrayList<CategoryModel> = ArrayList()
    var focusPending = true

    /**
     * When streamType is set, the saved sort order is applied during init.
     */
    init {
        filteredCategories.addAll(categories)

        // Apply the saved category sort order
        streamType?.let { mType ->
            when (QueryBuilder.getSortPreference(mType.getCategoryKey())) {
                "2" -> categories.sortWith(Comparator { first, second ->
                    (first.categoryName ?: "").compareTo(second.categoryName ?: "")
                })
                "3" -> categories.sortWith(Comparator { first, second ->
                    (second.categoryName ?: "").compareTo(first.categoryName ?: "")
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both layouts must contain tv_title and ll_outer, since the holder looks them up
        // unconditionally.
        val view = if (streamType == "live") {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.live_cat_adapter_fragment_layout, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.custom_seasoncat, parent, false)
        }
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val container: LinearLayout = itemView.findViewById(R.id.ll_outer)

        /**
         * Live rows swap the title background; other rows grow the title from 18 to 20 sp and
         * switch its color to the accent.
         */
        fun applyFocusStyle(isSelected: Boolean) {
            if (streamType == "live") {
                title.background = ContextCompat.getDrawable(
                    context,
                    if (isSelected) R.drawable.channel_item_bg
                    else R.drawable.shape_blank_focus
                )
            } else {
                title.textSize = if (isSelected) 20f else 18f
                title.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isSelected) R.color.colorAccent
                        else R.color.colorWhite
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vhHolder = holder as CategoryViewHolder
        val category = categories[position]

        vhHolder.title.text = category.categoryName ?: ""
        // TextView needs the selected state for marquee scrolling of long titles.
        vhHolder.title.isSelected = true

        vhHolder.container.setOnClickListener {
            listener.onClick(category)
        }

        vhHolder.title.setOnClickListener {
            listener.onClick(category)
        }

        // Without a selected category the row is bound and the highlight style is left untouched.
        val selected = selectedCategory ?: return

        // Highlight the selected item; focus is requested only once
        val isItemSelected = category.categoryId
            ?.takeIf { it.isNotEmpty() }
            ?.let { it.equals(selected.categoryId, ignoreCase = false) } ?: false

        if (isItemSelected) {
            // focusPending is cleared after the first match, so focus moves to the selected row
            // only once for the adapter's lifetime, not on every rebind.
            if (focusPending) {
                vhHolder.container.requestFocus()
                focusPending = false
            }
            vhHolder.applyFocusStyle(true)
        } else {
            vhHolder.applyFocusStyle(false)
        }
    }

    override fun getItemCount(): Int = categories.size

    interface CategoryClickListener {
        fun onClick(categoryModel: CategoryModel)
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {

                // An empty query returns the full unsorted copy itself, not a new list.
                val filteredList: ArrayList<CategoryModel> = if (charSequence.isEmpty()) {
                    filteredCategories
                } else {
                    val resultList = ArrayList<CategoryModel>()

                    if (filteredCategories.isNotEmpty()) {
                        for (row in filteredCategories) {
                            val categoryName = row.categoryName ?: ""

                            // Both sides are lowercased with Locale.ROOT, so "spo" matches
                            // "Sports" and "eSports".
                            if (categoryName.lowercase(Locale.ROOT).contains(charSequence.toString().lowercase(Locale.ROOT)) ||
                                categoryName.contains(charSequence)
                            ) {
                                resultList.add(row)
                            }
                        }
                    }

                    resultList
                }

                val filterResults = Filter.FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: Filter.FilterResults
            ) {
                try {
                    // If the cast or diff throws, the exception is logged and the shown list is
                    // not replaced.
                    val filtered = filterResults.values as ArrayList<CategoryModel>

                    val list = if (filtered.isEmpty()) ArrayList() else filtered
                    val list2 = categories

                    // The diff between the filtered list and the current list is dispatched before
                    // categories is cleared and refilled with the filtered rows.
                    DiffUtil.calculateDiff(CategoryDiffCallback(list, list2))
                        .dispatchUpdatesTo(this@CategoryAdapter2)

                    // clear previous list & replace with new items
                    list2.clear()
                    list2.addAll(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
