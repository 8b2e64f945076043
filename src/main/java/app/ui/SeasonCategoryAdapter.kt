/*
 * Lists season strings formatted as dates and enlarges the one matching highlightText. The
 * container and the title each get their own click listener class, with the season and types 1 and
 * 0.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AboutTypeCallbackApi
import app.util.DateUtils
import com.player.classicoplu.R

class SeasonCategoryAdapter(val seasons: ArrayList<String>?, var context: Context, var highlightText: String?, val listener: AboutTypeCallbackApi)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null seasons list shows no rows.
     */
    override fun getItemCount(): Int = seasons?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SeasonCategoryViewHolder
        val season = seasons?.get(position)
        // A null season is formatted from an empty string.
        holder.titleView.text = DateUtils.formatDateDayMonthYear(season ?: "")
        // Only taps outside the title text reach this listener, because the title handles its own
        // clicks.
        holder.containerView.setOnClickListener(MultiActionClickListener(this, season, 1))
        holder.titleView.setOnClickListener(ClickDispatcher(this, season, 0))
        // The size is set on every bind so a recycled holder does not keep the enlarged size. For
        // example, season "S1" with highlightText "s1" gets 22f, since the match ignores case,
        // while any other or empty season gets 16f.
        holder.titleView.textSize = if (!season.isNullOrEmpty() && season.equals(highlightText, true)) 22f else 16f
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_seasoncat, viewGroup, false)
        return SeasonCategoryViewHolder(view)
    }

    class SeasonCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val containerView: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }
}
