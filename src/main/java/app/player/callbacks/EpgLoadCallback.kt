/*
 * Takes the result of a programme-guide load and updates the live player activity from it. A
 * missing or empty listing hides both the guide button and the guide panel. Otherwise the listings
 * become the activity's epgList and feed a new EpgAdapter in the guide list. The first two entries
 * then fill the current and next programme rows. A load error only hides the guide.
 */
package app.player.callbacks

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.EpgCallback
import app.ui.EpgAdapter
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.player.classicoplu.R

class EpgLoadCallback(private val activity: StreamLivePlayerActivity) : EpgCallback {
    override fun onEpgLoaded(epg: SingleEPGModel?) {
        val features = epg?.epgListings
        if (features.isNullOrEmpty()) {
            activity.epgButton?.visibility = View.GONE
            activity.setEpgVisible(false)
        } else {
            activity.epgList = features
            try {
                if (!features.isNullOrEmpty()) {
                    activity.findViewById<TextView?>(R.id.tvNoTvGuide)?.visibility = View.GONE
                    val epgAdapter = EpgAdapter(activity, activity.epgList, true)
                    activity.findViewById<RecyclerView?>(R.id.epgRecyclerView)?.adapter = epgAdapter
                    activity.epgButton?.visibility = View.VISIBLE
                    activity.updateCurrentProgram(activity.epgList[0])
                    // With exactly one listing, the next-programme row shows the no-program text
                    // and an empty time instead of a second entry.
                    if (activity.epgList.size >= 2) {
                        activity.updateNextProgram(activity.epgList[1])
                    } else {
                        activity.nextChannelNameView?.text = activity.getString(R.string.no_program_found)
                        activity.nextChannelTimeView?.text = ""
                    }
                } else {
                    activity.setEpgVisible(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onError() {
        activity.setEpgVisible(false)
    }
}
