/*
 * Lists playlist categories by name. The title and its surrounding container are wired to two
 * different click listener classes, both given type 4 and the row's category.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.player.classicoplu.R

class PlaylistCategoryAdapter(
    var context: Context, var categories: ArrayList<CategoryModel>,
    val listener: PlaylistItemListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val playlistHolder = holder as PlaylistCategoryViewHolder
        val category = categories[position]
        // Reads the same element as category above.
        playlistHolder.titleView.text = categories[position].categoryName
        // The title is a child view with its own click listener, so taps on the text go to this
        // listener and never reach the container's.
        playlistHolder.titleView.setOnClickListener(MultiActionClickListener(this, category, 4))
        playlistHolder.containerView.setOnClickListener(ClickDispatcher(this, category, 4))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.playlist_custom_view, null)
        return PlaylistCategoryViewHolder(view)
    }

    class PlaylistCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val containerView: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }

    interface PlaylistItemListener {
        fun onItemSelected(categoryModel: CategoryModel)
    }
}
