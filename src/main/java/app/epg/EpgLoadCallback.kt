/*
 * Handles one stream's short EPG response and continues the fragment's sequential fetch. Each
 * outcome (listings, an empty or null result, or an error) increments currentIndex and calls
 * loadCurrentEpg, so the next request starts from inside this callback. When listings arrive, they
 * are appended under the stream's ChannelKey, and the EPG view gets a new adapter over the whole
 * map and is redrawn.
 */
package app.epg

import adapters.EpgAdapter
import android.widget.RelativeLayout
import app.listeners.EpgCallback
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.utils.epg.EPG
import com.player.classicoplu.R
import epgmodels.ChannelKey
import epgmodels.EpgEntry

class EpgLoadCallback(
    val epgFragment: EpgFragment,
    val model: StreamDataModel
): EpgCallback {
    override fun onEpgLoaded(model1: SingleEPGModel?) {

        val epgList: ArrayList<EpgListing>? = model1?.epgListings

        if (!epgList.isNullOrEmpty()) {
            val default = EpgFragment.DEFAULT_VALUE
            val key = ChannelKey(model)

            epgList.forEach { epgListing ->

                val entry = EpgEntry(epgListing, key, model)

                // Every listing of the channel is kept under its key, in the order received.
                epgFragment.epgData?.getOrPut(key) { arrayListOf() }?.add(entry)
            }

            // The adapter wraps the entire map, so the grid shows every channel loaded so far, not
            // just this one.
            epgFragment.findCachedView<EPG>(R.id.epg)?.setEPGData(EpgAdapter(epgFragment.epgData))

            // The `!!` throws if parentView cannot be found, for example when the response arrives
            // after the view is destroyed.
            epgFragment.findCachedView<EPG>(R.id.epg)?.redrawEpg(null, false, epgFragment.findCachedView<RelativeLayout>(R.id.parentView)!!)

            epgFragment.currentIndex++

            epgFragment.loadCurrentEpg()

        } else {
            epgFragment.currentIndex++
            epgFragment.loadCurrentEpg()
        }
    }

    override fun onError() {
        epgFragment.currentIndex++
        epgFragment.loadCurrentEpg()
    }
}
