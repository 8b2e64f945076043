/*
 * Builds the customization screen in code. A radio group sets the movie dashboard layout, stored
 * as the int pref movieDashboardContentView. Below it is a column of switch rows, each tied to one
 * boolean pref key and one listener constant, followed by a button that opens the themes screen.
 * The activity itself writes no prefs; every change is handled by the listener objects it passes
 * out. The radio group is set before its listener is attached.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import app.callbacks.BaseActivity
import app.callbacks.CustomizationToggleListener
import app.callbacks.EpgSourceChangeListener
import app.callbacks.MovieToggleListener
import app.callbacks.SeriesToggleListener
import app.callbacks.SettingToggleListener
import app.callbacks.SwitchClickListener
import app.database.AppPrefs
import app.util.applyAppTheme
import com.player.classicoplu.R

/** Show/hide switches for live, movies and series, and the movie screen layout. */
class CustomizationSettingActivity : BaseActivity() {
    companion object {
        const val settingsCode = 0
        const val DEFAULT_ID = 0
        const val DEFAULT_INDEX = 0
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_customization_setting)
        findViewById<TextView>(R.id.tv_title).setText(R.string.scr1_customization)
        findViewById<android.view.View>(R.id.ivBack).setOnClickListener(SwitchClickListener(this, 6))
        findViewById<RadioGroup>(R.id.radioGroupMovieView).apply {
            // Value 2 selects the vertical layout and 3 selects categories only. Value 1, any
            // other value, a missing key or null prefs all select the default. Because this runs
            // before the listener is attached, the starting selection writes nothing.
            check(when (AppPrefs.prefs?.getInt("movieDashboardContentView", 1)) {
                2 -> R.id.radioMovieVertically
                3 -> R.id.radioMovieOnlyCat
                else -> R.id.radioMovieDefault
            })
            // A shared listener constant, so all handling of layout changes lives outside this
            // activity.
            setOnCheckedChangeListener(EpgSourceChangeListener.MOVIE_VIEW)
        }
        findViewById<LinearLayout>(R.id.ll_toggles).apply {
            // Each call passes a label, a pref key, a boolean and a listener. The three
            // hide-all-category rows are the only ones given true. Rows appear in call order.
            addToggle(R.string.scr1_hide_fav_live, "hideFavLive", false, SettingToggleListener.hideFavLive)
            addToggle(R.string.scr1_hide_all_live_cat, "hideAllLiveCat", true, SettingToggleListener.hideAllLiveCat)
            addToggle(R.string.scr1_hide_live_name, "isHideLiveName", false, SettingToggleListener.isHideLiveName)
            addToggle(R.string.scr1_hide_recent_live, "hideRecentWatchLive", false, SettingToggleListener.hideRecentWatchLive)
            // The listener constants come from four holder classes that are not divided by content
            // type, as this live row shows. Look up a row's handler by the constant's name, not by
            // its class.
            addToggle(R.string.scr1_hide_uncategory_live, "hideUnCategoryLiveEnable", false, MovieToggleListener.HIDE_UNCATEGORY_LIVE)
            addToggle(R.string.scr1_hide_live_tv, "hideLiveTv", false, CustomizationToggleListener.HIDE_LIVE_TV)
            addToggle(R.string.scr1_auto_play_live, "auto_play_live_channel", false, CustomizationToggleListener.AUTO_PLAY_LIVE_CHANNEL)
            addToggle(R.string.scr1_live_type, "live_type", false, CustomizationToggleListener.LIVE_TYPE)
            addToggle(R.string.scr1_movie_type, "movieType", false, MovieToggleListener.MOVIE_TYPE)
            addToggle(R.string.scr1_hide_fav_movie, "hideFavMovie", false, CustomizationToggleListener.HIDE_FAV_MOVIE)
            addToggle(R.string.scr1_hide_all_movie_cat, "hideAllMovieCat", true, MovieToggleListener.HIDE_ALL_MOVIE_CAT)
            addToggle(R.string.scr1_hide_movie_name, "isHideMovieName", false, MovieToggleListener.IS_HIDE_MOVIE_NAME)
            addToggle(R.string.scr1_hide_recent_movie, "hideRecentWatchMovie", false, MovieToggleListener.HIDE_RECENT_WATCH_MOVIE)
            addToggle(R.string.scr1_hide_uncategory_movie, "hideUnCategoryMovieEnable", false, SeriesToggleListener.HIDE_UNCATEGORY_MOVIE)
            addToggle(R.string.scr1_series_type, "seriesType", false, SeriesToggleListener.SERIES_TYPE)
            addToggle(R.string.scr1_hide_fav_series, "hideFavSeries", false, SettingToggleListener.hideFavSeries)
            addToggle(R.string.scr1_hide_all_series_cat, "hideAllSeriesCat", true, SeriesToggleListener.HIDE_ALL_SERIES_CAT)
            addToggle(R.string.scr1_hide_series_name, "isHideSeriesName", false, SeriesToggleListener.IS_HIDE_SERIES_NAME)
            addToggle(R.string.scr1_hide_recent_series, "hideRecentWatchSeries", false, SeriesToggleListener.HIDE_RECENT_WATCH_SERIES)
            addToggle(R.string.scr1_hide_uncategory_series, "hideUnCategorySeriesEnable", false, CustomizationToggleListener.HIDE_UNCATEGORY_SERIES)
            // The app themes (ThemeActivity) sit with the other look-and-feel choices.
            addView(android.widget.Button(context).apply { setText(R.string.app_themes); setOnClickListener { startActivity(android.content.Intent(this@CustomizationSettingActivity, ThemeActivity::class.java)) } })
        }
    }
}
