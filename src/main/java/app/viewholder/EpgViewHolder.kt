/*
 * Extends the stream row with a channel number, the current programme name and a timeline bar.
 * bindEpg runs the base bind, resets the programme text, and then fills it from one of two
 * sources. With external_epg enabled, EpgHelper is queried inside ioCoroutine and the views are
 * updated inside mainCoroutine. Otherwise a short EPG request goes to the server through
 * ApiRequests, and EpgCallback applies the result. Both paths skip their update if the holder has
 * meanwhile been bound to another model.
 */
package app.viewholder

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.database.AppPrefs
import app.database.SessionPrefs
import app.actions.StreamRemoveListener
import app.ui.StreamAdapter
import app.util.ApiRequests
import app.util.DateUtils
import app.util.EpgHelper
import app.util.M3uImporter
import app.util.ioCoroutine
import app.util.mainCoroutine
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EpgViewHolder(view: View, callback: StreamAdapter.StreamClickListener, context: Context,
                    categoryId: String?, type: String, listener: StreamRemoveListener
) : BaseStreamViewHolder(view, context, callback, categoryId, type, listener) {

    // This method calls the base bind(...) then populates epg-specific UI
    fun bindEpg(model: StreamDataModel?) {
        bind(model) // populate title, image, click listeners

        // reset EPG UI state
        programNameView.text = context.getString(R.string.no_program_found)

        // Only positive numbers are written; for num 0 the label keeps whatever an earlier bind
        // left in it.
        if (model!!.num > 0) {
            channelNumberView.text = model.num.toString()
        }

        // Show progress bar if preference is enabled (or preference null => show by default)
        val prefs = AppPrefs.prefs
        progressBar.visibility = if (prefs == null || prefs.getBoolean("hideEpgProgressbar", true)) View.VISIBLE else View.GONE

        // Fetch external EPG if enabled
        if (AppPrefs.prefs?.getBoolean("external_epg", false) == true) {
            CoroutineScope(Dispatchers.Main).launch { ioCoroutine {
                val listings = EpgHelper.getEpgListings(model, 1)
                if (listings.isNotEmpty()) {
                    val epgModel = listings[0]
                    mainCoroutine {
                        // Identity check: a holder now showing another stream ignores this result.
                        if (streamModel !== model) return@mainCoroutine
                        val prefs = AppPrefs.prefs
                        if (prefs == null || prefs.getBoolean("hideEpgProgressbar", true)) {
                            progressBar.visibility = View.VISIBLE
                            // The percent from the external start and stop timestamps is inverted
                            // as in EpgCallback, so 25 is shown as 75.
                            val p = DateUtils.getProgressPercent(epgModel.externalStartTimeStamp, epgModel.externalStopTimeStamp)
                            val p2 = if (p != 0) 100 - p else p
                            progressBar.progress = p2
                        } else {
                            progressBar.visibility = View.GONE
                        }
                        programNameView.text = epgModel.title ?: ""
                    }
                } else {
                    mainCoroutine {
                        if (streamModel !== model) return@mainCoroutine
                        programNameView.text = context.getString(R.string.no_program_found)
                    }
                }
            } }
        } else {
            // Non-external EPG: request short EPG from API (fetchShortEpg callback will update UI)
            val loginTypeCheck = AppPrefs.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"
            // For the M3U login type, the saved URL is reduced with M3uImporter.getBaseUrl and the
            // stream id with getFileName before the request is made.
            val isM3uType = loginTypeCheck == "xtream code m3u"
            val url = SessionPrefs.prefs?.getString("url",  "") ?: ""

            val baseUrl   = if (isM3uType)  M3uImporter.getBaseUrl(url) else url
            val streamId  = if (isM3uType)  M3uImporter.getFileName(model.streamId) else model.streamId

            // No request is sent when either part is empty, so the row keeps the no_program_found
            // text.
            if (!baseUrl.isNullOrEmpty() && !streamId.isNullOrEmpty()) {
                ApiRequests
                    .fetchShortEpg(baseUrl, streamId, true, EpgCallback(this, model))
            }
        }

        // hide start/end TextViews
        startTimeView.visibility = View.GONE
        // Both EPG sources leave the start and end labels hidden.
        endTimeView.visibility = View.GONE
    }

    /**
     * These views are looked up in the property initialisers at construction, so they are set
     * before bindEpg can be called.
     */
    val channelNumberView: TextView = view.findViewById(R.id.textViewChannelNumber)
     val startTimeView: TextView = view.findViewById(R.id.textViewStartTime)
    val endTimeView: TextView = view.findViewById(R.id.textViewEndTime)
    val programNameView: TextView = view.findViewById(R.id.textViewCurrentProgramName)
    val progressBar: ProgressBar = view.findViewById(R.id.progressTimeLine)
}
