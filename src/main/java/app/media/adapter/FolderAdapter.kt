/*
 * Shows a list of FolderModel rows with the folder path and a media count, and colours the folder
 * that matches the last played folder stored for the given type. The constructor sorts the given
 * list in place by a stored sort preference. getItemViewType reads the stored view type each time
 * it is called, and onCreateViewHolder uses that value to choose the grid or the row layout.
 * filter hands the query and a LinearLayout to UiUpdateRunnable on a new background thread instead
 * of filtering on the caller's thread.
 */
package app.media.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.UiUpdateRunnable
import app.db.Preferences
import app.ui.ActionClickListener
import app.ui.CategorySortComparator
import app.ui.LongPressHandler
import app.ui.SortOrderComparator
import com.velbevel.ndplayer.models.FolderModel
import com.player.classicoplu.R

class FolderAdapter(
    val context: Context,
    var folderList: ArrayList<FolderModel>?,
    type: String
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {
    var queryLength: Int = 0
    var lastClickTime: Long = 0
    var previousLength: Int = 0
    /**
     * Holds the same list object as folderList, not a copy, so the sort in init also changes it.
     */
    val originalFolders: ArrayList<FolderModel>? = folderList
    var filteredFolders: ArrayList<FolderModel>? = null
    var searchSource: ArrayList<FolderModel>? = null
    /**
     * Compared exactly, including case, with FolderModel.path in onBindViewHolder.
     */
    var lastPlayedFolder: String? = ""

    init {
        val sortOrder = Preferences.prefs?.getInt("foldersort", 0) ?: 0
        // Only "type_video", in any case, reads the video key; every other type string reads the
        // audio key.
        lastPlayedFolder = if (type.equals("type_video", true)) {
            Preferences.prefs?.getString("lastplayvideofolder", "") ?: ""
        } else {
            Preferences.prefs?.getString("lastplayaudiofolder", "") ?: ""
        }

        // Values other than 1 and 2 keep the incoming order, and a null list is not sorted.
        when (sortOrder) {
            1 -> folderList?.sortWith(SortOrderComparator.folderSorter)
            2 -> folderList?.sortWith(CategorySortComparator.folderSorter)
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never called for it.
        return folderList?.size ?: 0
    }

    /**
     * Every position returns the same stored value, so all rows share one layout, and a value of 1
     * selects the grid.
     */
    override fun getItemViewType(position: Int): Int {
        return Preferences.prefs?.getInt("folderviewtype", 0) ?: 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FolderViewHolder {
        val itemView = if (viewType == 1) {
            LayoutInflater.from(context).inflate(R.layout.folder_adapter_grid_view, viewGroup, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.folder_adapter, viewGroup, false)
        }
        return FolderViewHolder(itemView)
    }


    override fun onBindViewHolder(viewHolder: FolderViewHolder, position: Int) {
        // The non-null assertion relies on getItemCount being 0 whenever folderList is null.
        val folder = folderList!![position]
        viewHolder.folderNameView.text = folder.path
        // For example, a videoCount of 5 gives "5 " followed by the media_file string.
        viewHolder.itemCountView.text = folder.videoCount.toString() + " " + context.getString(R.string.media_file)
        if (lastPlayedFolder != null && lastPlayedFolder == folder.path) {
            viewHolder.folderNameView.typeface = ResourcesCompat.getFont(context, R.font.montserrat_medium)
            viewHolder.folderNameView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            // Only the colour is reset here when a recycled holder is bound to another folder.
            viewHolder.folderNameView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        viewHolder.container.setOnClickListener(ActionClickListener(this@FolderAdapter, folder, 7))
        viewHolder.container.setOnLongClickListener(LongPressHandler(this@FolderAdapter, folder, 2))
    }

    fun filter(text: String, componentDir: LinearLayout) {
        // A new Thread is started on every call.
        Thread(UiUpdateRunnable(this, text, componentDir, 3)).start()
    }

    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val folderNameView: TextView = itemView.findViewById(R.id.tv_folder_name)
        val container: LinearLayout = itemView.findViewById(R.id.ll_outer)
        val itemCountView: TextView = itemView.findViewById(R.id.tv_total_item)
    }
}
