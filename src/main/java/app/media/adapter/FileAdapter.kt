/*
 * Shows a list of FileModel rows, each with a name, a formatted size, a thumbnail and an optional
 * label, and highlights the row whose key matches the last played id stored in Preferences. The
 * constructor copies the incoming list into allFiles and then sorts the caller's fileList in place
 * by a stored sort preference. FileNameFilter always searches allFiles, never the current
 * fileList, and hands its matches to updateList. updateList dispatches a DiffUtil result to the
 * adapter and then refills fileList in place, so the list object given to the constructor stays
 * the one being shown.
 */
package app.media.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.db.Preferences
import app.diff.FileDiffCallback
import app.dialog.MediaFormatter
import app.ui.FileSortComparator
import app.ui.MultiActionClickListener
import app.ui.NameComparator
import app.util.BackupHelper
import com.velbevel.ndplayer.models.FileModel
import com.player.classicoplu.R
import java.io.File

class FileAdapter(
    val context: Context,
    var fileList: ArrayList<FileModel>,
    val type: String,
    val listener: FileAdapterListener,
) : RecyclerView.Adapter<FileAdapter.FileViewHolder>(), Filterable {
    /**
     * Read once here; onCreateViewHolder uses it to pick the grid layout or the row layout, so
     * holders created later use whatever value it has then.
     */
    var detailViewEnabled: Boolean = Preferences.prefs?.getBoolean("videodetailviewtype", false) ?: false
    var lastClickTime: Long = 0
    val allFiles = ArrayList<FileModel>()
    /**
     * The "" fallbacks mean this is never null in practice. It is matched case-insensitively
     * against FileModel.key in onBindViewHolder.
     */
    val lastPlayId: String? = if (type == "type_audio") {
        Preferences.prefs?.getString("lastplayaudioid", "") ?: ""
    } else {
        Preferences.prefs?.getString("lastplayvideoid", "") ?: ""
    }

    init {
        // The copy is taken before sorting, so an empty filter query brings back the items in the
        // order they arrived, not the sorted order.
        allFiles.addAll(fileList)
        // Any stored value other than 1 or 2, including the default 0, leaves fileList in the
        // order it was given.
        when (Preferences.prefs?.getInt("videodetailsort", 0) ?: 0) {
            1 -> fileList.sortWith(NameComparator.fileSorter)
            2 -> fileList.sortWith(FileSortComparator.fileReverseSorter)
        }
    }

    override fun getItemCount(): Int = fileList.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FileViewHolder {
        val itemView = if (detailViewEnabled) {
            LayoutInflater.from(context).inflate(R.layout.item_detail_adapter_grid_view, viewGroup, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_detail_adapter, viewGroup, false)
        }
        return FileViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: FileViewHolder, position: Int) {
        val file = fileList[position]
        val videoName = file.file?.name ?: ""

        viewHolder.nameView.text = videoName
        // Reset on every bind because holders are recycled between positions.
        viewHolder.durationView.visibility = View.GONE

        // Both branches set the typeface and the colour, so a recycled holder never keeps the
        // highlight from an earlier row.
        if (lastPlayId != null && lastPlayId.equals(file.key, true)) {
            viewHolder.nameView.typeface = ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            viewHolder.nameView.typeface = ResourcesCompat.getFont(context, R.font.montserrat_medium)
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        // A model without a File shows a size of 0.
        val fileSize = file.file?.length() ?: 0L
        val formattedSize = MediaFormatter.formatFileSize(fileSize.toFloat())
        viewHolder.sizeView.text = formattedSize.orEmpty()

        val thumbPath = file.thumbnailPath
        // Cleared first so a recycled holder does not show the previous row's image while the new
        // one loads, or when none is found.
        viewHolder.thumbnail.setImageDrawable(null)
        if (!thumbPath.isNullOrEmpty()) {
            // For audio, the art embedded in the media file is decoded here; other types pass the
            // path to BackupHelper.loadImage.
            if (type == "type_audio") {
                try {
                    val thumbFile = File(thumbPath)
                    if (thumbFile.exists()) {
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        mediaMetadataRetriever.setDataSource(thumbPath)
                        val data = mediaMetadataRetriever.embeddedPicture
                        if (data != null) {
                            val options = BitmapFactory.Options()
                            // This first decode only fills outWidth and outHeight and returns no
                            // bitmap, so the sample size can be chosen before any pixels are
                            // allocated.
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeByteArray(data, 0, data.size, options)
                            val reqHeight = 200
                            val reqWidth = 200
                            val height = options.outHeight
                            val width = options.outWidth
                            var inSampleSize = 1

                            // The sample size doubles while both halves stay above 200. For a
                            // 1000x800 image, the halves are 500x400: at 1 both exceed 200, so it
                            // becomes 2; at 2 the height gives 200, which is not above 200, so it
                            // stops at 2 and decodes at about 500x400.
                            if (height > reqHeight || width > reqWidth) {
                                val halfHeight = height / 2
                                val halfWidth = width / 2
                                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                                    inSampleSize *= 2
                                }
                            }

                            options.inSampleSize = inSampleSize
                            options.inJustDecodeBounds = false
                            val bitmap: Bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
                            viewHolder.thumbnail.setImageBitmap(bitmap)
                        }
                        mediaMetadataRetriever.release()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                BackupHelper.loadImage(context, thumbPath, viewHolder.thumbnail, null, 0)
            }
        }

        // An empty mimeType leaves the label text as it was.
        file.mimeType.let {
            if (file.mimeType.isNotEmpty()) {
                viewHolder.durationView.text = file.mimeType
            }
        }
        // New listeners are made on every bind and capture this row's model, and the long-press
        // handler also captures the position and the formatted size.
        viewHolder.container.setOnClickListener(MultiActionClickListener(this@FileAdapter, file, 7))
        viewHolder.container.setOnLongClickListener(
            FileLongPressHandler(
                file,
                formattedSize,
                this@FileAdapter,
                position
            )
        )
    }

    /**
     * The diff is computed from newList against the current fileList before fileList is cleared
     * and refilled, so both lists must still differ when DiffUtil.calculateDiff runs.
     */
    fun updateList(newList: ArrayList<FileModel>) {
        val diffCallback = FileDiffCallback(newList, fileList)
        val diffResults = DiffUtil.calculateDiff(diffCallback)
        diffResults.dispatchUpdatesTo(this@FileAdapter)
        fileList.clear()
        fileList.addAll(newList)
    }

    override fun getFilter(): Filter {
        return FileNameFilter()
    }

    interface FileAdapterListener {
        fun onFileClick(model: FileModel, position: Int)
    }

    /**
     * Matches a model when its path contains the query, ignoring case. For example, "Mov" matches
     * "/sdcard/movies/a.mp4". The second, case-sensitive contains check only finds paths the first
     * check already finds. A null path is treated as "".
     */
    inner class FileNameFilter : Filter() {
        override fun performFiltering(charSequence: CharSequence): FilterResults? {
            val charString = charSequence.toString()
            val searchList: ArrayList<FileModel> = if (charString.isEmpty()) {
                allFiles
            } else {
                val filterList = ArrayList<FileModel>()
                if (allFiles.isNotEmpty()) {
                    for (i in allFiles) {
                        if ((i.path ?: "").lowercase().contains(charString.toString().lowercase()) || (i.path
                                ?: "").contains(charSequence)
                        ) {
                            filterList.add(i)
                        }
                    }
                }
                filterList
            }
            val filterResults = FilterResults()
            filterResults.values = searchList
            return filterResults
        }

        /**
         * Both branches end in updateList, and an empty result clears the list. A failed cast of
         * values is caught and printed, and the list is left unchanged.
         */
        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
            try {
                val results = filterResults.values as ArrayList<FileModel>
                if (results.isEmpty()) {
                    updateList(ArrayList())
                } else {
                    updateList(results)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The layout must contain all five ids, in both the grid and the row variants.
     */
    inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_video_image)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val container: LinearLayout = itemView.findViewById(R.id.ll_outer)
        val durationView: TextView = itemView.findViewById(R.id.tv_duration)
        val sizeView: TextView = itemView.findViewById(R.id.tv_size)
    }
}
