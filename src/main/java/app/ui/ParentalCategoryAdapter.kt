/*
 * Lists categories for parental control, showing a lock or unlock icon chosen from each category's
 * isSelected flag on every bind. Each row's click is handed to ParentalToggleListener together
 * with the adapter, the category and the holder.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.database.ParentalControlDb
import com.velbevel.devplayer.models.CategoryModel
import com.player.classicoplu.R

class ParentalCategoryAdapter(
    var categories: ArrayList<CategoryModel>,
    var context: Context, type: String ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One ParentalControlDb is built per adapter from the given context and exposed as prefs.
     */
    val prefs = ParentalControlDb(context)

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val parentalHolder = holder as ParentalCategoryViewHolder
        val category = categories[position]
        parentalHolder.titleView.text = category.categoryName ?: ""
        // Selected categories show ic_password and the others show ic_unlock. Both branches set an
        // image, so a recycled holder never keeps the previous row's icon.
        val icon = if (category.isSelected) ContextCompat.getDrawable(context, R.drawable.ic_password)
        else ContextCompat.getDrawable(context, R.drawable.ic_unlock)
        parentalHolder.lockIcon.setImageDrawable(icon)
        // A new listener is made on each bind with the current holder, so it refers to the row as
        // it is bound now.
        parentalHolder.rowLayout.setOnClickListener(ParentalToggleListener(this, category, parentalHolder))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.parental_category_adapter, viewGroup, false)
        return ParentalCategoryViewHolder(view)
    }

    class ParentalCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lockIcon: ImageView = itemView.findViewById(R.id.ivLock)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val rowLayout: RelativeLayout = itemView.findViewById(R.id.rlOuter)
    }
}
