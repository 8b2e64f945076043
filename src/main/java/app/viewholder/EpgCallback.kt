/*
 * Receives a short EPG result for one row and writes the first listing's decoded title and a
 * timeline value into the EpgViewHolder it was created with. The holder's current streamModel is
 * compared by identity with the model captured when the request was made, so results for a rebound
 * row are dropped. onError does nothing, leaving the row as bindEpg set it.
 */
package app.viewholder

import android.view.View
import app.database.AppPrefs
import app.listeners.EpgCallback as EpgListener
import app.util.DateUtils
import app.util.decodeBase64Text
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R

class EpgCallback(val holder: EpgViewHolder, val model: StreamDataModel?) : EpgListener {
    override fun onEpgLoaded(singleEPGModel: SingleEPGModel?) {
        // A row rebound to another stream meanwhile keeps that stream's programme.
        if (holder.streamModel !== model) return
        val epgListings = singleEPGModel?.epgListings
        if (epgListings.isNullOrEmpty()) {
            holder.programNameView.text = holder.context.getString(R.string.no_program_found)
        } else {
            val model = epgListings[0]
            holder.programNameView.visibility = View.VISIBLE
            holder.programNameView.text = decodeBase64Text(epgListings[0].title ?: "")
            val startTimeStr = model.start ?: ""
            val endTimeStr = model.end ?: ""
            if (startTimeStr.isNotEmpty() && endTimeStr.isNotEmpty()) {
                // Logic for setting progress
                val prefs = AppPrefs.prefs
                // The bar is shown when prefs are missing or when hideEpgProgressbar is true,
                // which is also its default.
                if (prefs == null || prefs.getBoolean("hideEpgProgressbar", true)) {
                    holder.progressBar.visibility = View.VISIBLE
                    val p = DateUtils.getCurrentProgressPercent(
                        DateUtils.parseServerDateTime(startTimeStr),
                        DateUtils.parseServerDateTime(endTimeStr)
                    )
                    // The bar is filled inversely: a percent of 30 is shown as 70, while 0 stays
                    // 0.
                    val p2 = if (p != 0) 100 - p else p
                    holder.progressBar.progress = p2
                } else {
                    holder.progressBar.visibility = View.GONE
                }
            } else {
                // A listing that lacks a start or end also counts as no programme, and both time
                // labels are cleared.
                holder.programNameView.text = holder.context.getString(R.string.no_program_found)
                holder.startTimeView.text = ""
                holder.endTimeView.text = ""
            }
        }
    }

    override fun onError() {
    }
}
