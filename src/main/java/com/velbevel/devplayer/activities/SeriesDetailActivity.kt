/*
 * Shows the detail screen for one series: artwork pager, metadata rows, favourite and playlist
 * actions, a season picker and the episode list of the chosen season. onCreate fills the views
 * from the "model" extra, then either reuses SeriesCache.episodes or calls fetchEpisodes, and both
 * paths end in handleEpisodes. handleEpisodes builds the sorted season list and picks a starting
 * season and episode from the recent-watch table. onSeasonSelected then filters the cached
 * episodes into seasonEpisodes for the list and the play buttons. The shared top-level flags
 * statusText and isReady, together with SeriesCache, decide whether the next screen for the same
 * series must fetch again.
 */
package com.velbevel.devplayer.activities

import app.ui.EpisodeAdapter2
import app.ui.ImagePagerAdapter
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.cache.SeriesCache
import app.listener.BoolCallback
import app.callbacks.SeriesClickListener
import app.callbacks.SeasonSelectionCallback
import app.listeners.SeriesCallback
import callbacks.DoneCallback
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R
import app.database.RecentWatchDatabase
import app.database.StreamDbHelper
import app.database.AppPrefs
import app.database.SessionPrefs
import kotlinx.android.synthetic.main.activity_series_detail.*
import app.callbacks.FocusStyleListener
import app.callbacks.ShowMoreSpan
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
import app.util.CustomToast
import transformers.ZoomOutPageTransformer
import app.util.ApiRequests
import app.util.DialogHelper
import app.util.StreamActions
import app.util.StreamLauncher
import app.util.isReady
import app.util.isTablet
import app.util.parseFloatSafe
import app.util.setFavoriteIcon
import app.util.setFullScreen
import app.util.showAddToPlaylistDialog
import app.util.statusText

/**
 * Acts as the click handler for most of its own views and as the SeasonSelectionCallback handed to
 * the season dialog, so picking a season in the dialog comes back through onSeasonSelected.
 */
class ShowSeriesDetailActivity : AppCompatActivity(), View.OnClickListener,
    SeasonSelectionCallback {

    companion object {
        /**
         * Starting value of selectedSeason before handleEpisodes has chosen a real season.
         */
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Mirrors the favourite row in StreamDbHelper at start-up. After that, only the BoolCallback
     * results in onClick change it, and it decides whether the heart adds or removes.
     */
    @JvmField
    var isFavourite: Boolean = false

    /** Favourite toggling through the view model (TrailerClickListener/SeriesDetailClickListener kind 1); null until one is attached. */
    @JvmField
    var viewModel: app.velbetor.VelbeTorViewModel? = null

    /**
     * Holds the SeriesCache.episodes reference taken by the latest onSeasonSelected call.
     */
    private var cachedEpisodes: ArrayList<EpisodeSeasonModel>? = null

    /**
     * Parcelable read from the "model" extra. Every field shown on screen, the series id used for
     * fetching and the recent-watch lookup all come from it, so nearly every use is null-safe.
     */
    @JvmField
    var streamModel: StreamDataModel? = null
    @JvmField
    var categoryId: String? = null
    @JvmField
    var contentType: String? = null
    private var pagerAdapter: ImagePagerAdapter? = null
    /**
     * Episode that play starts from. It is set from the recent-watch row or from the first episode
     * of a season, and updateEpisodeTitle shows it.
     */
    private var selectedEpisode: EpisodeSeasonModel? = null
    /**
     * Season number shown in the title and passed to the dialog as the current choice.
     */
    private var selectedSeason: Int = DEFAULT_INDEX
    /**
     * Episodes of selectedSeason only. It is cleared and refilled on each season change, and the
     * same list is handed to the adapter and to StreamLauncher.
     */
    private val seasonEpisodes = ArrayList<EpisodeSeasonModel>()

    /**
     * Image URLs for the pager: the comma-split "extra" value with the cover appended, or just the
     * cover.
     */
    private var imageUrls: ArrayList<String>? = ArrayList()
    /**
     * Sorted, duplicate-free season numbers. handleEpisodes merges into it rather than replacing
     * it, so seasons seen before are kept.
     */
    private val seasonNumbers: ArrayList<Int> = ArrayList()

    public override fun onCreate(bundle: Bundle?) {

        // The full-screen flag is set on the window before super.onCreate and setContentView, so
        // the first layout already has no status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(bundle)
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_series_detail)

        val intent: Intent = intent
        intent.action
        contentType = intent.extras?.getString("type")
        categoryId = intent.extras?.getString("category_id")
        streamModel = intent.extras?.getParcelable("model")

        tvCurrentEpisodeName?.requestFocus()

        // With no "extra", the pager shows only the cover, if one exists. Otherwise the extra is
        // split on commas and the cover is appended, e.g. extra "a.jpg,b.jpg" and cover "c.jpg"
        // give [a.jpg, b.jpg, c.jpg].
        if (streamModel?.extra.isNullOrEmpty()) {
            if (!streamModel?.cover.isNullOrEmpty()) {
                imageUrls = ArrayList()
                imageUrls?.add(streamModel?.cover ?: "")
                setupPager()
            }
        } else {
            imageUrls = ArrayList(
                listOf(*streamModel?.extra.orEmpty().split(",".toRegex()).toTypedArray())
            )
            if (!streamModel?.cover.isNullOrEmpty()) {
                imageUrls?.add(streamModel?.cover ?: "")
                setupPager()
            }

            if (!imageUrls.isNullOrEmpty()) {
                setupPager()
            }
        }

        // Series carry no single duration, so that row is always hidden.
        ll_duration?.visibility = View.GONE

        // Each metadata row below follows one pattern: show the row with the value, or set "n/a"
        // and hide the row when the value is null or empty.
        if (!streamModel?.director.isNullOrEmpty()) {
            ll_director?.visibility = View.VISIBLE
            tv_director?.text = streamModel?.director
        } else {
            tv_director?.text = getString(R.string.n_a)
            ll_director?.visibility = View.GONE
        }
        // The rating is read as a 10-point number and halved for the bar, with a decimal comma
        // accepted. For example, "7,5" becomes "7.5", parses to 7.5 and shows as 3.75 stars.
        var rating = streamModel?.rating
        if (!rating.isNullOrEmpty()) {
            if (rating.contains(",")) {
                rating = rating.replace(",", ".")
            }
            ratingBar?.rating = rating.parseFloatSafe() / 2
        } else {
            ll_rating?.visibility = View.GONE
        }
        if (!streamModel?.releaseDate.isNullOrEmpty()) {
            ll_release_date?.visibility = View.VISIBLE
            tv_release_date?.text = streamModel?.releaseDate
        } else {
            tv_release_date?.text = getString(R.string.n_a)
            ll_release_date?.visibility = View.GONE
        }
        if (!streamModel?.genre.isNullOrEmpty()) {
            ll_genre?.visibility = View.VISIBLE
            tv_genre?.text = streamModel?.genre
        } else {
            tv_genre?.text = getString(R.string.n_a)
            ll_genre?.visibility = View.GONE
        }
        if (!streamModel?.cast.isNullOrEmpty()) {
            ll_cast?.visibility = View.VISIBLE
            tv_cast?.text = streamModel?.cast
        } else {
            tv_cast?.text = getString(R.string.n_a)
            ll_cast?.visibility = View.GONE
        }

        if (!streamModel?.youtubeTrailer.isNullOrEmpty()) {
            ll_watch_tailler?.visibility = View.VISIBLE
        } else {
            ll_watch_tailler?.visibility = View.GONE
        }

        // Plots over 150 characters are cut to 150 and followed by "...view more". 150 plus the 3
        // dots gives the span start 153, and the 9 characters of "view more" end it at 162.
        // ShowMoreSpan receives the full text and the spannable to expand it.
        if (!streamModel?.plot.isNullOrEmpty()) {
            ll_description?.visibility = View.VISIBLE
            val shortDescription = streamModel?.plot
            if ((shortDescription?.length ?: 0) > 150) {
                tv_description?.isFocusable = true
                val truncatedText = streamModel?.plot.toString().substring(0, 150)
                val fullText = streamModel?.plot
                val moreText = "..." + "view more"
                val spannableString =
                    SpannableString(truncatedText + moreText)
                val clickableSpan = ShowMoreSpan(
                    fullText.toString(), this@ShowSeriesDetailActivity, spannableString
                )
                val typedValue = TypedValue()
                theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
                val colorAccent = typedValue.data
                // Only "view more" (after the "...") is clickable and coloured
                spannableString.setSpan(
                    clickableSpan,
                    153,
                    162,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(colorAccent),
                    153,
                    162,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                tv_description?.text = spannableString
                // LinkMovementMethod is what lets the ClickableSpan inside the text receive taps.
                tv_description?.movementMethod =
                    LinkMovementMethod.getInstance()
            } else {
                tv_description?.text = shortDescription
            }
        } else {
            tv_description?.text = getString(R.string.n_a)
            tv_description?.isFocusable = false
            tv_description?.visibility = View.GONE
        }
        tv_series_name?.text = streamModel?.name ?: ""
        val dbHelper = StreamDbHelper(this)
        // The heart is set from the "favourite" table once here. Later changes come only from the
        // onClick callbacks.
        isFavourite = dbHelper.streamExists(streamModel, "favourite")
        iv_favourite_heart.setFavoriteIcon(isFavourite)

        // The cache is reused only when the last successful fetch was for this same series id,
        // isReady is still set and SeriesCache.episodes is non-empty. In every other case the
        // episodes are fetched again.
        if (statusText == (streamModel?.seriesId ?: 0) && isReady) {
            if (SeriesCache.episodes.isNullOrEmpty()) {
                fetchEpisodes()
            } else {
                include_progress_bar?.visibility = View.GONE
                handleEpisodes(SeriesCache.episodes)
                tvCurrentEpisodeName?.requestFocus()
            }
        } else {
            fetchEpisodes()
        }

        tv_season_title?.setOnClickListener(this@ShowSeriesDetailActivity)
        ll_watch_tailler?.setOnClickListener(this@ShowSeriesDetailActivity)
        tv_favourite?.setOnClickListener(this@ShowSeriesDetailActivity)
        ll_heart_favourite?.setOnClickListener(this@ShowSeriesDetailActivity)
        tv_series_name?.setOnClickListener(this@ShowSeriesDetailActivity)
        iv_down?.setOnClickListener(this@ShowSeriesDetailActivity)
        ll_season_title?.setOnClickListener(this@ShowSeriesDetailActivity)
        rl_videolayout?.setOnClickListener(this@ShowSeriesDetailActivity)
        iv_play?.setOnClickListener(this@ShowSeriesDetailActivity)
        ll_play?.setOnClickListener(this@ShowSeriesDetailActivity)
        viewPager?.setOnClickListener(this@ShowSeriesDetailActivity)
        ll_season_focus?.setOnClickListener(this@ShowSeriesDetailActivity)
        ivBack?.setOnClickListener(this@ShowSeriesDetailActivity)
        // tv_episodes is the only view with its own listener, SeriesClickListener kind 1, instead
        // of this activity's onClick.
        findViewById<View>(R.id.tv_episodes)?.setOnClickListener(SeriesClickListener(this, 1))
        tvCurrentEpisodeName?.setOnClickListener(this@ShowSeriesDetailActivity)
        ll_add_playlist?.setOnClickListener(this@ShowSeriesDetailActivity)

        ll_info?.visibility = View.GONE

        val rl_shadow = rl_shadow
        if (rl_shadow != null) {
            // The theme preference defaults to 4. Themes 4 and 5 share the fourth shadow, and any
            // value other than 2 to 5 gets the first.
            val theme = AppPrefs.prefs?.getInt("themes", 4) ?: 4
            val background = when (theme) {
                2 -> ContextCompat.getDrawable(this, R.drawable.theme_two_shadow)
                3 -> ContextCompat.getDrawable(this, R.drawable.theme_three_shadow)
                4, 5 -> ContextCompat.getDrawable(this, R.drawable.theme_four_shadow)
                else -> ContextCompat.getDrawable(this, R.drawable.theme_one_shadow)
            }

            rl_shadow.background = background
        }

        val isTablet = isTablet(this)

        // Only tablets get the side shadow. Here theme 5 falls to the else branch and gets the
        // first side shadow, unlike the top shadow.
        if (isTablet) {
            val side_shadow = rl_side_shadow
            if (side_shadow != null) {
                val theme = AppPrefs.prefs?.getInt("themes", 4) ?: 4
                val background = when (theme) {
                    2 -> ContextCompat.getDrawable(this, R.drawable.theme_two_side_shadow)
                    3 -> ContextCompat.getDrawable(this, R.drawable.theme_three_side_shadow)
                    4 -> ContextCompat.getDrawable(this, R.drawable.theme_four_side_shadow)
                    else -> ContextCompat.getDrawable(this, R.drawable.theme_one_side_shadow)
                }

                side_shadow.background = background
            }
        }

        ivBack?.onFocusChangeListener = FocusStyleListener(this, 1)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new orientation on so the full-screen handling follows rotation.
        setFullScreen(newConfig.orientation, this)
    }

    /**
     * Hides the season controls and shows the progress bar until the request answers. The first
     * pager image, or "" when there is none, is passed along with the series id and the "url"
     * session preference.
     */
    private fun fetchEpisodes() {

        ll_season_focus?.visibility = View.GONE
        tvCurrentEpisodeName?.visibility = View.GONE

        val firstImageUrl = if (imageUrls.isNullOrEmpty()) "" else imageUrls?.get(0) ?: ""
        include_progress_bar?.visibility = View.VISIBLE

        val seriesId = streamModel?.seriesId ?: ""
        val baseUrl = SessionPrefs.prefs?.getString("url", "") ?: ""

        ApiRequests.fetchSeriesInfo(
            seriesId,
            baseUrl,
            firstImageUrl,
            callback = object : SeriesCallback {
                // On failure the cache is marked unusable, so the next visit fetches again. A
                // toast appears only when the error text is non-empty.
                override fun onError(error: String?) {
                    isReady = false
                    include_progress_bar?.visibility = View.GONE
                    if (!error.isNullOrEmpty()) {

                        CustomToast.makeText(
                            this@ShowSeriesDetailActivity,
                            error,
                            3000,
                            3
                        ).show()
                    }
                }

                // Records which series the shared cache now belongs to. The id check in onCreate
                // compares against this value.
                override fun onSuccess(episodeList: ArrayList<EpisodeSeasonModel>?) {
                    include_progress_bar?.visibility = View.GONE
                    isReady = true
                    statusText = streamModel?.seriesId ?: ""
                    handleEpisodes(episodeList)
                }
            })
    }

    /**
     * Does nothing when the list is null or empty, so the season controls stay hidden as
     * fetchEpisodes left them. Example for the merge below: seasons 2, 1, 2 with no earlier
     * seasons give [1, 2]. A null season counts as 0.
     */
    private fun handleEpisodes(episodes: ArrayList<EpisodeSeasonModel>?) {
        ll_progress?.visibility = View.GONE
        if (!episodes.isNullOrEmpty()) {

            // Merge the seasons of these episodes into the known season numbers, sorted
            val uniqueSeasons = HashSet<Int>()
            for (item in episodes) {
                uniqueSeasons.add(item.season ?: 0)
            }
            uniqueSeasons.addAll(seasonNumbers)
            seasonNumbers.clear()
            seasonNumbers.addAll(uniqueSeasons)
            seasonNumbers.sort()

            ll_progress?.visibility = View.GONE
            // With a single season, the picker cannot be opened and its arrow is made INVISIBLE
            // rather than GONE, so the layout keeps its space.
            if (seasonNumbers.size == 1) {

                ll_season_focus?.isClickable = false
                iv_down?.isClickable = false
                ll_season_title?.isClickable = false

                iv_down?.visibility = View.INVISIBLE
                ll_season_focus?.visibility = View.VISIBLE
                tvCurrentEpisodeName?.visibility = View.VISIBLE
            } else {

                if (seasonNumbers.isNotEmpty()) {

                    ll_season_focus?.isClickable = true
                    iv_down?.isClickable = true
                    ll_season_title?.isClickable = true

                    iv_down?.visibility = View.VISIBLE
                    tvCurrentEpisodeName?.visibility = View.VISIBLE
                    ll_season_focus?.visibility = View.VISIBLE
                } else {

                    ll_season_focus?.visibility = View.GONE
                    tvCurrentEpisodeName?.visibility = View.GONE

                    tv_season_title?.text = getString(R.string.no_season)
                    tv_season_title?.isClickable = false
                }
            }

            // Looks up this user's recent-watch rows for the series id, with user id "-1" when
            // none is stored. If several rows match, the last one read wins, because the loop
            // overwrites model.
            val dbHelper: RecentWatchDatabase = RecentWatchDatabase(this)
            val streamLink = streamModel?.seriesId
            var cursor: Cursor? = null
            dbHelper.db = dbHelper.readableDatabase
            dbHelper.db?.beginTransaction()

            val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
            val CHECK_IF_EXIST_QUERY =
                "SELECT * FROM table_recent_watches WHERE userid=? AND series_id=?"
            var model: StreamDataModel? = null
            try {
                cursor = dbHelper.db?.rawQuery(
                    CHECK_IF_EXIST_QUERY,
                    arrayOf(userId, streamLink.toString())
                )
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        model = dbHelper.cursorToStream(cursor)
                    } while (cursor.moveToNext())
                }
                cursor?.close()
                dbHelper.db?.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
                model = null
            } finally {
                cursor?.close()
                dbHelper.db?.endTransaction()
                dbHelper.closeDatabase()
            }
            // A recent-watch row selects the episode whose id equals its position and the season
            // equal to its sortIndex. When no season matches, the lowest season is used. If no
            // episode id matches, onSeasonSelected falls back to that season's first episode.
            if (model != null) {
                if ((episodes.isNotEmpty())) {
                    for (episodeModel in episodes) {
                        if (episodeModel.id == model.position) {
                            selectedEpisode = episodeModel
                            break
                        }
                    }

                    val matchingSeason = seasonNumbers.firstOrNull { it == model.sortIndex }
                    selectedSeason = matchingSeason ?: seasonNumbers[0]
                    onSeasonSelected(selectedSeason, true)
                    updateEpisodeTitle()
                }
            } else {
                // With no history selectedEpisode is usually still null here, so this call returns
                // early. onSeasonSelected then picks the first episode of the lowest season and
                // refreshes the title itself.
                updateEpisodeTitle()
                onSeasonSelected(seasonNumbers[0], true)
            }
        }
    }

    /**
     * Called from handleEpisodes and from the season dialog. It rebuilds seasonEpisodes for
     * seasonNumber, swaps the list adapter and moves focus.
     */
    override fun onSeasonSelected(seasonNumber: Int, isPlayFocus: Boolean) {
        selectedSeason = seasonNumber
        try {
            ll_season_focus?.requestFocus()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        tv_season_title?.text = "${getString(R.string.season)} $seasonNumber"
        // The season filter reads SeriesCache.episodes, not the list given to handleEpisodes.
        cachedEpisodes = ArrayList()
        cachedEpisodes = SeriesCache.episodes

        seasonEpisodes.clear()
        cachedEpisodes?.let { all ->
            for (it in all) {
                if (it.season == seasonNumber) {
                    seasonEpisodes.add(it)
                }
            }
        }

        val VodList = seasonEpisodes
        val recyclerView = recyclerView

        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        val isTablet = isTablet(this)
        // Tablets lay episodes out in a horizontal row, phones in a vertical list.
        if (isTablet) {
            val layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
            recyclerView?.layoutManager = layoutManager
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.setHasFixedSize(true)
        } else {
            recyclerView?.layoutManager =
                LinearLayoutManager(
                    this, RecyclerView.VERTICAL, false
                )
        }

        // An empty season leaves the old adapter in place. The current episode is kept only if it
        // belongs to this season; otherwise the season's first episode becomes current and its
        // title is shown.
        if (VodList.isNotEmpty()) {
            val episodeAdapter =
                EpisodeAdapter2(VodList, this, imageUrls, streamModel)
            if(selectedEpisode == null || selectedEpisode?.season != seasonNumber){
                selectedEpisode = VodList[0]
                updateEpisodeTitle()
            }
            recyclerView?.setAdapter(episodeAdapter)
        }
        // Focus first goes to the play row, then moves to the episode title when isPlayFocus is
        // true, or back to the season picker when the dialog made the choice.
        ll_play?.requestFocus()
        ll_play?.requestFocusFromTouch()
        if (isPlayFocus) {
            tvCurrentEpisodeName?.requestFocus()
        } else {
            ll_season_focus?.requestFocus()
            ll_season_focus?.requestFocusFromTouch()
        }
    }

    /**
     * Returns without changes when there are no URLs. Any exception while building the adapter,
     * transformer or indicator is only printed, so the rest of the screen still loads.
     */
    private fun setupPager() {
        try {
            if (imageUrls.isNullOrEmpty()) return
            val zoomOut = ZoomOutPageTransformer()
            pagerAdapter = ImagePagerAdapter(
                this,
                imageUrls!!,
                streamModel?.streamIcon
            )
            viewPager?.adapter = pagerAdapter
            viewPager?.setPageTransformer(true, zoomOut)

            // Attach scrolling dots with viewpager
            indicator?.attachToPager(viewPager, ViewPagerAttacher())

            // The page listener is registered with empty callbacks, so page changes trigger
            // nothing here.
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_down,
            R.id.tv_season_title,
            R.id.ll_season_title,
            R.id.ll_season_focus -> {
                // Focus is cleared before the dialog opens. The dialog gets the seasons, the
                // current one, and this activity to report the choice to.
                ll_season_focus?.clearFocus()
                if (seasonNumbers.isNotEmpty()) {
                    DialogHelper.showSeasonDialog(this, seasonNumbers, selectedSeason, this@ShowSeriesDetailActivity)
                }
            }

            R.id.ll_add_playlist -> {
                // Returns from onClick without a dialog when there is no stream model. The
                // DoneCallback does nothing on completion.
                showAddToPlaylistDialog(
                    streamModel ?: return,
                    object : DoneCallback {
                        override fun onDone() {}
                    }
                )
            }

            R.id.ll_watch_tailler -> {
                val youtubeTrailer = streamModel?.youtubeTrailer
                if (!youtubeTrailer.isNullOrEmpty()) {
                    val intent = Intent(this, YouTubePlayerActivity::class.java)
                    intent.putExtra("youtube_trailer", youtubeTrailer)
                    startActivity(intent)
                } else {
                    CustomToast.makeText(
                        this,
                        getString(R.string.no_trailer),
                        3000,
                        3
                    ).show()
                }
            }

            // In both branches, the result from the callback becomes isFavourite and drives the
            // heart icon, so the next click follows whatever state the action reported.
            R.id.ll_heart_favourite -> {
                if (!isFavourite) {
                    StreamActions.addToFavourites(this, streamModel, object : BoolCallback {
                        override fun onResult(result: Boolean) {
                            isFavourite = result
                            iv_favourite_heart.setFavoriteIcon(result)
                        }
                    })
                } else {
                    StreamActions.removeFromFavourites(
                        this,
                        streamModel,
                        "favourite",
                        object : BoolCallback {
                            override fun onResult(result: Boolean) {
                                iv_favourite_heart.setFavoriteIcon(result)
                                isFavourite = result

                            }
                        })
                }
            }

            // Every play target starts playback of selectedEpisode within the current season's
            // list, and does nothing while that season has no episodes.
            R.id.rl_videolayout,
            R.id.tvCurrentEpisodeName,
            R.id.ll_play,
            R.id.iv_play,
            R.id.viewPager -> {
                if (seasonEpisodes.isNotEmpty()) {
                    StreamLauncher.playSeries(
                        this,
                        selectedEpisode,
                        seasonEpisodes,
                        streamModel
                    )
                }
            }

            R.id.ivBack -> onBackPressed()
        }
    }

    // Shows the selected episode's title, without the series name
    private fun updateEpisodeTitle() {
        // Example: title "Show S01E02" with series name "Show" becomes " S01E02". The leading
        // space is kept, and without a selected episode nothing changes.
        val episode = selectedEpisode ?: return
        var title = episode.title ?: ""

        streamModel?.let { stream ->
            val seriesName = stream.name ?: ""
            if (title.contains(seriesName, false)) {
                title = title.replace(stream.name.toString(), "", false)
            }
        }
        tvCurrentEpisodeName?.text = title
    }

    /**
     * Clearing the shared episode cache makes the next detail screen fail the non-empty cache
     * check in onCreate and fetch again.
     */
    override fun onBackPressed() {
        SeriesCache.episodes = null
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Runs after onCreate, so the back button takes focus first. Focus moves on only when episodes
     * arrive and onSeasonSelected requests it.
     */
    public override fun onResume() {
        super.onResume()
        ivBack?.requestFocus()
        ivBack?.requestFocusFromTouch()
    }
}
