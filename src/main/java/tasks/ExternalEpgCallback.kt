/*
 * A null model, or a null or empty listing list, goes to onError, which hides the EPG label.
 * Otherwise the listings are copied into the activity and the first one or two are shown.
 */
package tasks

import android.view.View
import android.widget.TextView
import app.listeners.EpgCallback
import com.player.classicoplu.R
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity

/** Panel short EPG of the IJK live player: the first listing is now, the second next. */
class ExternalEpgCallback(private val activity: IJKLivePlayerActivity) : EpgCallback {
    override fun onEpgLoaded(epg: SingleEPGModel?) {
        val listings = epg?.epgListings
        if (listings.isNullOrEmpty()) {
            onError()
            return
        }
        // toMutableList makes a copy, so later edits to the activity's list leave the model's list
        // untouched.
        activity.epgListings = listings.toMutableList()
        activity.findViewById<TextView>(R.id.exo_epg)?.visibility = View.VISIBLE
        activity.showNowEpg(listings[0])
        if (listings.size >= 2) activity.showNextEpg(listings[1])
    }

    override fun onError() {
        activity.findViewById<TextView>(R.id.exo_epg)?.visibility = View.GONE
    }
}
