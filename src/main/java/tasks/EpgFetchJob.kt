/*
 * A suspend step that fetches the guide listings for the activity's current stream through
 * EpgHelper on the caller's dispatcher. It then switches to the main thread to store them on the
 * activity, show or hide the EPG label, and fill now and next from the first two entries.
 */
package tasks

import android.view.View
import android.widget.TextView
import app.util.EpgHelper
import com.player.classicoplu.R
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Now/next of the IJK live player from the external XMLTV guide, read off the main thread. */
class EpgFetchJob(private val activity: IJKLivePlayerActivity) {
    suspend fun run() {
        val listings = EpgHelper.getEpgListings(activity.currentStream, 4)
        // Views may only be touched on the main thread, hence the switch before any UI change.
        withContext(Dispatchers.Main) {
            activity.epgListings = listings
            activity.findViewById<TextView>(R.id.exo_epg)?.visibility = if (listings.isEmpty()) View.GONE else View.VISIBLE
            if (listings.isNotEmpty()) IJKLivePlayerActivity.loadEpg2(activity, false, listings[0])
            if (listings.size >= 2) IJKLivePlayerActivity.loadEpg2(activity, true, listings[1])
        }
    }
}
