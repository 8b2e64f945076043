/*
 * Renders programme-guide listings as rows of title, time range and description, with long
 * descriptions shown as a clickable preview. External listings use their text and start/stop
 * timestamps as given, while others decode title and description with decodeBase64Text and parse
 * server date strings. A description over 150 characters is cut and followed by "view more"
 * carrying an ExpandTextSpan; that span and CollapseTextSpan then swap the TextView between full
 * text and this preview through the holder. The compact flag shrinks text and padding on every
 * row.
 */
package app.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import app.util.decodeBase64Text
import com.velbevel.devplayer.models.EpgListing
import com.player.classicoplu.R

class EpgAdapter(
    val context: Context,
    val epgListings: List<EpgListing>,
    val compact: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return epgListings.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.epg_dialog_adapter_layout, parent, false)
        return EpgViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder1 = holder as EpgViewHolder
        val epgListing = epgListings[position]
        val title = epgListing.title ?: ""
        val start = epgListing.start
        val end = epgListing.end
        var showTime = ""
        showTime = if (epgListing.isExternalEpg) {
            "${DateUtils.formatTimestampAlt(epgListing.externalStartTimeStamp)}-${
                DateUtils.formatTimestampAlt(
                    epgListing.externalStopTimeStamp
                )
            }"
        } else {
            // A listing missing either server time shows no time range rather than a partial one.
            if (start.isNullOrEmpty() || end.isNullOrEmpty()) {
                ""
            } else {
                "${
                    DateUtils.formatTimestamp(
                        DateUtils.parseServerDateTime(start)
                    )
                }-${
                    DateUtils.formatTimestamp(
                        DateUtils.parseServerDateTime(end)
                    )
                }"
            }
        }


        // The title always gets a leading dash, e.g. an external title "News" becomes "-News".
        holder1.titleView.text =
            "-" + (if (epgListing.isExternalEpg) title.toString() else decodeBase64Text(title))
        if (compact) {
            holder1.titleView.textSize = 12f
            holder1.timeView.textSize = 12f
            holder1.outerLayout.setPadding(4, 4, 4, 4)
        }
        holder1.timeView.text = showTime
        val description = if (epgListing.isExternalEpg) epgListing.description.toString() else decodeBase64Text(
            epgListing.description ?: ""
        )
        // Example: a 200-character description shows characters 0-149, then "...", then "view
        // more", 162 characters in all; a description of exactly 150 characters is shown whole.
        if (description.length > 150) {
            holder1.descriptionView.isFocusable = true
            val smallDes = description.substring(0, 150) + "..."
            val span = SpannableString("$smallDes" + "view more")
            // "view more" follows the 150-character preview and the "..."
            span.setSpan(
                ExpandTextSpan(description, this, holder1, span),
                153,
                162,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The accent colour covers the same 153-162 range, so only the "view more" label is
            // tinted.
            span.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.colorAccent)
                ), 153, 162, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder1.descriptionView.text = span
            // LinkMovementMethod makes the ClickableSpan respond to taps on the TextView.
            holder1.descriptionView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            holder1.descriptionView.text = description
        }
    }

    inner class EpgViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val descriptionView: TextView = itemView.findViewById(R.id.tvDescription)
        val outerLayout: RelativeLayout = itemView.findViewById(R.id.rlOuter)
    }
}
