/*
 * Shows categories with a name and a count, sorted once at construction by a stored sort
 * preference, and filters them by name through Android's Filter. The filter always searches
 * originalCategories and publishes its result into categories, which getItemCount and
 * onBindViewHolder read. This lets the shown list shrink and grow back without losing items.
 * Clicks go through ActionClickListener type 3 to the supplied listener's onCategoryClicked.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.QueryBuilder
import app.util.ViewScaleFocusListener
import app.util.getCategoryKey
import com.velbevel.devplayer.models.CategoryModel
import com.player.classicoplu.R
import java.util.Locale

class CategoryFilterAdapter(
    context: Context, var categories: ArrayList<CategoryModel>?,
    type: String, var listener: OnCategoryClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Holds the same list object as categories at construction, not a copy. Because of that, the
     * sort in init also orders this list, and an empty query publishes this very list.
     */
    val originalCategories: ArrayList<CategoryModel>? = categories

    init {
        // Preference "2" and "3" each pick one of two comparators; any other value keeps the order
        // the caller passed.
        val sort = QueryBuilder.getSortPreference(type.getCategoryKey())
        if(sort == "2")
            categories?.sortWith(SortOrderComparator.nameSorter)
        else if(sort == "3") {
            categories?.sortWith(CategorySortComparator.nameSorter)
        }
    }

    /**
     * Returns zero when categories is null, so a null list renders empty rather than failing.
     */
    override fun getItemCount(): Int = categories?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val categoryHolder = holder as CategoryViewHolder
        categories?.get(position)?.let { category ->
            categoryHolder.titleView.text = category.categoryName
            categoryHolder.countView.visibility = View.VISIBLE
            // The count column shows the model's position field as text.
            categoryHolder.countView.text = category.position.toString()
            categoryHolder.itemView.setOnClickListener(ActionClickListener(this, category, 3))
        }
        // Set outside the let so the focus listener is attached even when the item at this
        // position is null.
        categoryHolder.itemView.setOnFocusChangeListener(ViewScaleFocusListener(categoryHolder.itemView, 1.05f))
    }

    override fun getFilter(): Filter = CategoryFilter()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.profile_fragment_adapter, viewGroup, false)
        return CategoryViewHolder(view)
    }

    inner class CategoryFilter : Filter() {
        override fun performFiltering(charSequence: CharSequence): FilterResults? {
            // An empty query returns the full original list instead of a filtered copy.
            val result = if (charSequence.isEmpty()) {
                originalCategories
            } else {
                val filteredList = ArrayList<CategoryModel>()
                originalCategories?.let { originals ->
                    for (category in originals) {
                        val name = category.categoryName ?: ""
                        // Matches substrings case-insensitively in the default locale, and a null
                        // name counts as empty. For example, the query "spo" keeps "Sports"
                        // because both lowercase forms contain "spo".
                        if (name.lowercase(Locale.getDefault()).contains(charSequence.toString().lowercase(Locale.getDefault()))
                            || name.contains(charSequence)
                        ) {
                            filteredList.add(category)
                        }
                    }
                }
                filteredList
            }

            val filterResults = FilterResults()
            filterResults.values = result
            return filterResults
        }

        override fun publishResults(sequence: CharSequence?, filterResults: FilterResults) {
            try {
                // Replaces the list the adapter shows. If values cannot be cast, the exception is
                // printed and the previous list stays on screen.
                categories = filterResults.values as ArrayList<CategoryModel>
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.text)
        val countView: TextView = itemView.findViewById(R.id.tv_count)
    }

    interface OnCategoryClickListener {
        fun onCategoryClicked(categoryModel: CategoryModel)
    }
}
