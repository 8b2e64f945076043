/*
 * Shows an EPG grid for live streams by fetching a short EPG for one stream at a time.
 * onViewCreated loads the live stream list from the local database, sets up pull-to-refresh and
 * the grid's scroll-to-now action, and starts loading if the list is not empty. loadCurrentEpg and
 * EpgLoadCallback form a sequential loop: each response is added to epgData, currentIndex
 * advances, and loadCurrentEpg is called again until currentIndex equals the list size. epgData
 * and currentIndex are state shared between this fragment and the callback.
 */
package app.epg

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.utils.epg.EPG
import com.player.classicoplu.R
import app.database.AppPrefs
import app.database.SessionPrefs
import app.database.StreamDbHelper
import epgmodels.ChannelKey
import epgmodels.EpgEntry
import listeners.EPGClickListener
import app.util.ApiRequests
import app.util.BackupHelper
import app.util.M3uImporter

class EpgFragment: Fragment() {

    /**
     * Maps each channel to its listings; EpgLoadCallback appends to it and rebuilds the grid's
     * adapter from the whole map after each channel.
     */
    val epgData: MutableMap<ChannelKey, MutableList<EpgEntry>>? = mutableMapOf()

    var streamList = ArrayList<StreamDataModel>()

    /**
     * Index in streamList of the next stream to fetch; it reaches streamList.size when all are
     * done.
     */
    var currentIndex = 0

    val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.epg_fragment, container,false)
    }

    override fun onDestroy() {
        findCachedView<EPG>(R.id.epg)?.clearRendersForDetach()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view1: View, savedInstanceState: Bundle?) {
        streamList = StreamDbHelper(context).getStreams("-1", "live", "live")

        BackupHelper.loadSorryGif(context,findCachedView<ImageView>(R.id.gifImage))

        findCachedView<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeResources(R.color.colorAccent)
        findCachedView<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setProgressBackgroundColorSchemeResource(R.color.colorWhite)
        findCachedView<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            // Pulling to refresh finishes the host activity instead of reloading the grid.
            requireActivity().finish()
        }

        findCachedView<EPG>(R.id.epg)?.setEPGClickListener(object : EPGClickListener {
            override fun onChannelClicked(programPosition: Int, channel: ChannelKey?) {
            }

            override fun onProgramClicked(channel: Int, program: Int, epgEntry: EpgEntry?) {
            }

            // Example: getXFromTime(now)=1500, horizontalOffset=300, horizontalMargin=50, normal
            // screen: 1500-300+50-100=1150. The now value includes timeShiftMilliSeconds.
            override fun onScrollToNow() {
                val epgView = findCachedView<EPG>(R.id.epg)!!
                val now = System.currentTimeMillis() + epgView.timeShiftMilliSeconds
                // Only SCREENLAYOUT_SIZE_LARGE gets the 200 pixel lead; XLARGE and smaller sizes
                // use 100.
                val isLargeScreen = (epgView.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                val targetX = epgView.getXFromTime(now) - epgView.horizontalOffset + epgView.horizontalMargin - (if (isLargeScreen) 200 else 100)
                epgView.scrollTo(targetX, epgView.scrollY)
            }
        })

        if (streamList.isNotEmpty()) {
            loadCurrentEpg()
        }

    }

    // Looks the view up once in the fragment's view and caches it by id
    inline fun <reified T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        } as T?
    }

    fun loadCurrentEpg() {
        // Ends the chain once every stream in the list has been processed.
        if (currentIndex == streamList.size) return

        val model = streamList[currentIndex]

        // A missing preference counts as "xtream code api"; only an exact "xtream code m3u" value
        // selects the M3U path.
        val loginType = AppPrefs.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"

        val isM3uLogin = loginType == "xtream code m3u"

        val baseUrl = SessionPrefs.prefs?.getString("url", "") ?: ""
        var player_api = baseUrl

        if (isM3uLogin) {
            // For an M3U login, the API base comes from the stored playlist URL, and a null result
            // becomes the empty string.
            player_api = M3uImporter.getBaseUrl(baseUrl) ?: ""
        }

        val streamId = if(loginType == "xtream code m3u"){
            M3uImporter.getFileName(model.streamId)
        } else {
            model.streamId
        }

        // When either value is empty, no request is made and currentIndex does not advance, so the
        // streams after this one are not fetched by this call.
        if (player_api.isNotEmpty() && !streamId.isNullOrEmpty()) {
            // The callback holds both the fragment and the stream model, so the response can be
            // stored under that stream's key.
            val epgCallback = EpgLoadCallback(this,model)
            ApiRequests.fetchShortEpg(player_api,streamId,false,epgCallback)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
