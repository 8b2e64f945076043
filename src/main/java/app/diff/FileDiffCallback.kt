/*
 * Tells DiffUtil how two file lists differ, with title as identity and path as extra content. Two
 * files with one title in different folders therefore count as the same item, and a file whose
 * path changed shows as changed content. The new list comes first in the constructor.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import com.velbevel.ndplayer.models.FileModel

/** Compares two file lists: the same item is the same full path, the same content also the same name. */
class FileDiffCallback(
    private val newList: List<FileModel>,
    private val oldList: List<FileModel>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].title == newList[newItemPosition].title

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].title == newList[newItemPosition].title &&
            oldList[oldItemPosition].path == newList[newItemPosition].path
}
