/*
 * Lists season numbers as text rows and reports a tap to the SeasonSelectionCallback with that
 * number and false. The row matching selectedSeason is drawn larger in the accent colour and
 * requests focus; every other row, or all rows when no season is selected, is reset to 16sp white,
 * which undoes the highlight on recycled views.
 */
package app.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SeasonSelectionCallback
import com.player.classicoplu.R

class SeasonAdapter(
    private val seasonNumbers: ArrayList<Int>,
    private var selectedSeason: Int?,
    val activity: Activity,
    var listener: SeasonSelectionCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return seasonNumbers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.custom_seasoncat, parent, false)
        return SeasonViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SeasonViewHolder
        val seasonNumber = seasonNumbers[position]
        // The label is the season string resource, a space and the number, e.g. number 3 gives
        // that string followed by " 3".
        val categoryName = "${activity.getString(R.string.season)} $seasonNumber"
        viewHolder.titleView.text = categoryName

        viewHolder.itemView.setOnClickListener { listener.onSeasonSelected(seasonNumber, false) }
        if (selectedSeason == null || seasonNumber != selectedSeason) {
            viewHolder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite))
            viewHolder.titleView.textSize = 16f
        } else {
            // Both text size and colour are set in each branch, so a recycled row never keeps the
            // other branch's styling.
            viewHolder.titleView.textSize = 22f
            viewHolder.outerLayout.requestFocus()
            viewHolder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
        }
    }

    private inner class SeasonViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }
}
