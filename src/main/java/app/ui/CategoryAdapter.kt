/*
 * Binds a list of CategoryModel entries to rows from item_categories_list, each showing the
 * category name and reporting row taps to the CategoryClickListener. The constructor may reorder
 * the caller's list in place according to a stored sort preference for the given type, so this
 * order is shared with whoever holds that list. On each bind, the row whose id matches
 * selectedCategory takes focus and a highlighted background.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ViewClickListener
import app.database.QueryBuilder
import app.util.getCategoryKey
import com.velbevel.devplayer.models.CategoryModel
import com.player.classicoplu.R

class CategoryAdapter(
    var categories: java.util.ArrayList<CategoryModel>,
    private var context: Context,
    type: String,
    var selectedCategory: CategoryModel?,
    val listener: CategoryClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Sorting runs once, in place, at construction: preference "2" applies
     * FileSortComparator.fileSorter, "3" applies SortOrderComparator.nameReverseSorter, and any
     * other value keeps the incoming order.
     */
    init {
        when (QueryBuilder.getSortPreference(getCategoryKey(type))) {
            "2" -> categories.sortWith(FileSortComparator.fileSorter)
            "3" -> categories.sortWith(SortOrderComparator.nameReverseSorter)
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CategoryViewHolder
        val category: CategoryModel? =
            if ((position >= categories.size) || (position < 0)) null else categories[position]
        if (category != null) {
            viewHolder.nameView.text = category.categoryName ?: ""
            // Setting selected on every name view lets a marquee-style label scroll if the layout
            // enables it.
            viewHolder.nameView.isSelected = true
            viewHolder.outerLayout.setOnClickListener {
                listener.onItemClick(category)
            }
            viewHolder.nameView.setOnClickListener(
                ViewClickListener(
                    viewHolder,
                    13
                )
            )
            // Backgrounds are set only when a selection exists; a category with a null or empty id
            // never counts as selected, even if the selection's id is also empty.
            selectedCategory?.let { check ->
                if (!category.categoryId.isNullOrEmpty() && category.categoryId.equals(check.categoryId)) {
                    viewHolder.outerLayout.requestFocus()
                    viewHolder.nameView.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_box_color_list
                    )
                } else {
                    viewHolder.nameView.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_blank_focus
                    )
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_categories_list, parent, false)
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        private val zeroValue = 0
        val nameView: TextView = itemView.findViewById(R.id.tv_title)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }

    interface CategoryClickListener {
        fun onItemClick(categoryModel: CategoryModel)
    }
}
