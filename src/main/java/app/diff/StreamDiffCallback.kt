/*
 * Tells DiffUtil how two stream lists differ; the new list comes first in the constructor.
 */
package app.diff

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.velbevel.devplayer.models.StreamDataModel

/**
 * Compares two stream lists: the same item is the same stream id and type; a changed item is sent
 * as a "model" payload so only its row is rebound.
 */
class StreamDiffCallback(
    private val newList: List<StreamDataModel>,
    private val oldList: List<StreamDataModel>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Checking streamType as well keeps two streams of different types that share an id apart.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].streamId == newList[newItemPosition].streamId &&
            oldList[oldItemPosition].streamType == newList[newItemPosition].streamType

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Only these four fields count, so a change in any other field does not rebind the row.
        return old.name == new.name && old.num == new.num && old.streamIcon == new.streamIcon &&
            old.categoryId == new.categoryId
    }

    /**
     * DiffUtil asks for this only when items match but contents differ; the adapter then gets the
     * new model under "model" instead of a full rebind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any =
        Bundle().apply { putParcelable("model", newList[newItemPosition]) }
}
