/*
 * Tells DiffUtil which category rows moved, appeared or changed: identity is categoryId, and a
 * renamed category counts as changed content. The constructor takes the new list first, so callers
 * who swap the arguments reverse every insert and removal.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import com.velbevel.devplayer.models.CategoryModel

/** Compares two category lists: the same item is the same category id, the same content also the same name. */
class CategoryDiffCallback(
    private val newList: List<CategoryModel>,
    private val oldList: List<CategoryModel>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].categoryId == newList[newItemPosition].categoryId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areItemsTheSame(oldItemPosition, newItemPosition) &&
            oldList[oldItemPosition].categoryName == newList[newItemPosition].categoryName
}
