/*
 * Applies a series lookup result to the episode screen: both outcomes hide the progress bar and
 * set isReady, while success also records the series id and rebuilds the season list.
 */
package app.callbacks

import android.view.View
import app.listeners.SeriesCallback
import app.util.MessageToast
import app.util.isReady
import app.util.statusText
import com.velbevel.devplayer.activities.SeriesEpisodeActivity
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.player.classicoplu.R
import java.util.HashSet

class SeriesEpisodeCallback(private val activity: SeriesEpisodeActivity) : SeriesCallback {

    override fun onSuccess(seasons: ArrayList<EpisodeSeasonModel>?) {
        activity.findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE

        isReady = true
        statusText = activity.streamDataModel?.seriesId.orEmpty()

        if (!seasons.isNullOrEmpty()) {
            // Merges the result's seasons with those already listed, drops duplicates through the
            // set and sorts ascending; e.g. result 2, 1, 2 with list [3] gives [1, 2, 3]. A null
            // season counts as 0.
            val mySeasons = HashSet<Int>()

            for (j in seasons.indices) {
                mySeasons.add(seasons[j].season ?: 0)
            }

            mySeasons.addAll(activity.seasonNumberList)
            activity.seasonNumberList.clear()
            activity.seasonNumberList.addAll(mySeasons)
            activity.seasonNumberList.sort()

            // Index 0 exists because a non-empty result adds at least one number, and after
            // sorting it holds the lowest season, which is the one selected.
            activity.selectSeason(activity.seasonNumberList[0], true)
        }
    }

    override fun onError(message: String?) {
        isReady = false

        activity.findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE

        if (!message.isNullOrEmpty()) {
            MessageToast.show(message, 3000, 3)
        }
    }
}
