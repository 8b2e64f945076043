/*
 * Shows one channel's archived programmes one day at a time. onCreate requests the channel's
 * archive using the stored url and credentials and passes the response to CatchUpEpgCallback,
 * which is given this activity. filterByCategory puts one day's programmes into a new adapter and
 * switches between the list and the empty view. A tapped programme opens its timeshift URL in the
 * player named by the catch-up setting.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.CatchUpEpgCallback
import app.callbacks.SwitchClickListener
import app.database.AppPrefs
import app.database.SessionPrefs
import app.ui.EpgPresenter
import app.util.ApiFactory
import app.util.PlayerApi
import app.util.SingleEpgCallback
import app.util.StreamLauncher
import app.util.applyAppTheme
import app.util.decodeBase64Text
import app.util.formatDateDayMonthYear
import app.util.isAppIdentityValid
import com.player.classicoplu.R
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Catch-up of one channel ("stream_id"): its archived programmes (get_simple_data_table) grouped
 * by day; a programme plays its timeshift URL in the catch-up player.
 */
class CatchUpActivity : BaseActivity(), EpgPresenter.EpgItemClickListener {

    /**
     * All archived listings for the channel. filterByCategory only reads this list and never
     * changes it.
     */
    @JvmField
    val epgListings = ArrayList<EpgListing>()

    /** Days (yyyy-MM-dd, local time) that have archived programmes. */
    @JvmField
    val categoryNames = ArrayList<String>()

    /**
     * The day most recently passed to filterByCategory. It is null until a day has been shown.
     */
    @JvmField
    var selectedCategory: String? = null

    private var streamId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_catch_up)
        // A missing extra becomes an empty id, and that empty id is still sent in the request.
        streamId = intent.getStringExtra("stream_id").orEmpty()
        findViewById<View>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 4))
        findViewById<View>(R.id.ll_date)?.setOnClickListener(SwitchClickListener(this, 4))
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        try {
            // Each stored value falls back to an empty string when its key is unset. When
            // SessionPrefs.prefs is null, null values are passed instead.
            ApiFactory.instance.create(SessionPrefs.prefs?.getString("url", "")).create(PlayerApi::class.java)
                .getSimpleDataTable(SessionPrefs.prefs?.getString("username", ""),
                    SessionPrefs.prefs?.getString("password", ""), "get_simple_data_table", streamId)
                ?.enqueue(SingleEpgCallback(CatchUpEpgCallback(this), streamId))
        } catch (e: Exception) {
            // Only failures while building or queuing the request reach this catch. Network
            // failures arrive later through the callback passed to enqueue.
            e.printStackTrace()
            setContentVisible(false)
        }
    }

    fun setContentVisible(visible: Boolean) {
        // The progress bar is hidden in both cases, because either outcome means loading has
        // ended.
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
        findViewById<View>(R.id.recyclerView)?.visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.includeNoDataLayout)?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /** Shows the archived programmes that start on [date] (yyyy-MM-dd, local time). */
    fun filterByCategory(date: String) {
        selectedCategory = date
        findViewById<TextView>(R.id.tv_selected_date)?.text = formatDateDayMonthYear(date)
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Starts are parsed as UTC and then formatted in the device's zone. On a device one hour
        // ahead of UTC, for example, a programme starting at 23:30 UTC is placed on the next day.
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // A null or unparseable start throws inside runCatching and gives null, so that listing
        // never matches any day.
        val shown = ArrayList(epgListings.filter { runCatching { day.format(utc.parse(it.start!!)!!) }.getOrNull() == date })
        // Each call builds a new adapter instead of updating the existing one.
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = EpgPresenter(this, streamId, shown, this)
        // A day with no matching programmes shows the no-data view instead of an empty list.
        setContentVisible(shown.isNotEmpty())
    }

    /** Plays the programme's timeshift URL with the player chosen for catch-up. */
    override fun onItemClick(epgListing: EpgListing) {
        // Returns silently when the identity check fails or when isActive is stored as false. A
        // missing key or null prefs lets the tap through.
        if (!isAppIdentityValid() || AppPrefs.prefs?.getBoolean("isActive", true) == false) return
        // Only the exact names "Default Player" and "Native Player" map to built-in players. Any
        // other value, including null, goes to the external player with the stored package name.
        val intent = when (AppPrefs.getCatchupPlayerName()) {
            "Default Player" -> Intent(this, MyMoviePlayerActivity::class.java)
            "Native Player" -> Intent(this, StreamPlayerActivity::class.java)
            else -> Intent(this, PlayExternalPlayerActivity::class.java)
                .putExtra("package_name", AppPrefs.getCatchupPlayerPackageName())
                .putExtra("app_name", AppPrefs.getCatchupPlayerName())
        }
        // The timeshift URL is built from this listing and the channel id. The title is
        // base64-decoded, and an empty string is used when it is missing.
        startActivity(intent.putExtra("type", "timeshift")
            .putExtra("url", StreamLauncher.getTimeshiftUrl(epgListing, streamId))
            .putExtra("title", epgListing.title?.decodeBase64Text().orEmpty()))
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
