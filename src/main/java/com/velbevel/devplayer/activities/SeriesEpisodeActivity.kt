/*
 * Shows one series' episodes season by season. onCreate takes the series from the "model" extra.
 * It then either hands the cached episodes straight to SeriesEpisodeCallback or requests the
 * series info from the saved server URL with that same callback. selectSeason, also reached
 * through onSeasonSelected from the season dialog, filters SeriesCache.episodes by season number
 * and installs a fresh EpisodeAdapter2. Both paths therefore depend on SeriesCache.episodes
 * holding the episodes of this series.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.SeriesCache
import app.callbacks.BaseActivity
import app.callbacks.SeasonSelectionCallback
import app.callbacks.SeriesEpisodeCallback
import app.callbacks.SwitchClickListener
import app.callbacks.ViewClickListener
import app.database.SessionPrefs
import app.ui.EpisodeAdapter2
import app.util.ApiRequests
import app.util.applyAppTheme
import app.util.isReady
import app.util.statusText
import com.player.classicoplu.R
import com.velbevel.devplayer.models.StreamDataModel

/**
 * Episodes of one season of a series (get_series_info); the season title opens the season dialog
 * when the series has more than one season.
 */
class SeriesEpisodeActivity : BaseActivity(), SeasonSelectionCallback {

    @JvmField
    var streamDataModel: StreamDataModel? = null

    /** Sorted season numbers of the series. */
    @JvmField
    val seasonList = ArrayList<Int>()
    /**
     * Returns the same list object as seasonList, not a copy.
     */
    val seasonNumberList get() = seasonList

    /**
     * Null until selectSeason first runs.
     */
    @JvmField
    var currentSeason: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_series_episode)
        streamDataModel = intent.getParcelableExtra("model")
        findViewById<TextView>(R.id.tv_title)?.text = streamDataModel?.name
        findViewById<View>(R.id.ivBack)?.setOnClickListener(ViewClickListener(this, 10))
        findViewById<View>(R.id.ll_season_focus)?.setOnClickListener(SwitchClickListener(this, 12))
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        // An intent without a model gives an empty id.
        val seriesId = streamDataModel?.seriesId.orEmpty()
        // Episodes cached by the last fetch of this same series are reused.
        if (isReady && statusText == seriesId && !SeriesCache.episodes.isNullOrEmpty()) {
            SeriesEpisodeCallback(this).onSuccess(SeriesCache.episodes)
        } else {
            ApiRequests.fetchSeriesInfo(seriesId, SessionPrefs.prefs?.getString("url", ""),
                streamDataModel?.cover, callback = SeriesEpisodeCallback(this))
        }
    }

    /** Lists the episodes of [season] from the fetched series. */
    fun selectSeason(season: Int, isPlayFocus: Boolean) {
        currentSeason = season
        findViewById<TextView>(R.id.tv_season_title)?.text = "${getString(R.string.season)} $season"
        // INVISIBLE rather than GONE keeps the arrow's space in the header when there is one
        // season or none.
        findViewById<View>(R.id.iv_down)?.visibility = if (seasonList.size > 1) View.VISIBLE else View.INVISIBLE
        // Example: with episodes of seasons 1, 1 and 2, selecting 2 lists just the one episode; an
        // empty cache gives an empty list.
        val episodes = ArrayList(SeriesCache.episodes.orEmpty().filter { it.season == season })
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter =
            EpisodeAdapter2(episodes, this, streamDataModel?.cover?.let { arrayListOf(it) }, streamDataModel)
        // True moves focus into the episode list; false leaves it on the season header.
        findViewById<View>(if (isPlayFocus) R.id.recyclerView else R.id.ll_season_focus)?.requestFocus()
    }

    /**
     * isChecked is ignored, so a pick from the dialog always puts focus back on the season header.
     */
    override fun onSeasonSelected(seasonNumber: Int, isChecked: Boolean) = selectSeason(seasonNumber, false)

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
