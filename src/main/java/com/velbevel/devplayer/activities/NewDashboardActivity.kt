/*
 * Builds the home screen. Each tile or icon gets a click listener object told apart by a small
 * code, and some also get focus listeners. The guide and playlist tiles open
 * StreamFragmentActivity directly, with a "type" extra. If a backdrop stream is stored, a random
 * one is loaded into the background image with Glide. Back shows the exit dialog instead of
 * closing.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.AccountFocusListener
import app.callbacks.BaseActivity
import app.callbacks.DashboardClickListener
import app.callbacks.DashboardFocusListener
import app.callbacks.DashboardMenuListener
import app.callbacks.DashboardTileListener
import app.callbacks.FocusStyleListener
import app.callbacks.RefreshFocusListener
import app.database.SessionPrefs
import app.database.StreamDbHelper
import app.util.DialogHelper
import app.util.applyAppTheme
import com.bumptech.glide.Glide
import com.player.classicoplu.R

/** Home screen: content tiles, account, recordings, settings, full refresh and logout. */
class NewDashboardActivity : BaseActivity() {
    companion object {
        const val dashboardCode = 0
        const val DEFAULT_REQUEST_CODE = 0
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_new_dashboard)
        // The profile name from the session prefs; the title is empty when it is unset.
        findViewById<TextView>(R.id.tv_title).text = SessionPrefs.prefs?.getString("name", "")
        // The four tiles share DashboardClickListener and differ only in their codes, 0 to 3.
        findViewById<TextView>(R.id.tv_live).setOnClickListener(DashboardClickListener(this, 0))
        findViewById<TextView>(R.id.tv_movies).setOnClickListener(DashboardClickListener(this, 1))
        findViewById<TextView>(R.id.tv_account_info).setOnClickListener(DashboardClickListener(this, 2))
        findViewById<TextView>(R.id.tv_radio).setOnClickListener(DashboardClickListener(this, 3))
        // The programme guide is the EPG fragment in the fragment screen, as are the user's playlists.
        findViewById<TextView>(R.id.tv_epg).setOnClickListener {
            startActivity(android.content.Intent(this, StreamFragmentActivity::class.java).putExtra("type", "epg"))
        }
        findViewById<TextView>(R.id.tv_playlists).setOnClickListener {
            startActivity(android.content.Intent(this, StreamFragmentActivity::class.java).putExtra("type", "playlist"))
        }
        // DashboardTileListener's codes 0 to 2 go to catch-up, series and the profile icon.
        findViewById<TextView>(R.id.tv_catch_up).setOnClickListener(DashboardTileListener(this, 0))
        findViewById<TextView>(R.id.tv_series).setOnClickListener(DashboardTileListener(this, 1))
        findViewById<ImageView>(R.id.ivMultiUser).setOnClickListener(DashboardTileListener(this, 2))
        // The profile icon has a click listener and a focus listener, as separate objects.
        findViewById<ImageView>(R.id.ivMultiUser).onFocusChangeListener = AccountFocusListener(this)
        findViewById<ImageView>(R.id.ivUpdate).setOnClickListener(DashboardMenuListener(this, 0))
        findViewById<ImageView>(R.id.ivUpdate).onFocusChangeListener = RefreshFocusListener(this)
        // Because of the safe calls, a null from findCachedView skips both listeners for that row.
        findCachedView(R.id.ll_recording)?.setOnClickListener(DashboardMenuListener(this, 1))
        findCachedView(R.id.ll_recording)?.onFocusChangeListener = FocusStyleListener(this, 0)
        findCachedView(R.id.ll_setting)?.setOnClickListener(DashboardMenuListener(this, 2))
        findCachedView(R.id.ll_setting)?.onFocusChangeListener = DashboardFocusListener(this)
        // Backdrop art saved by the import (ImportBackdropCoroutine).
        StreamDbHelper(this).getStreams(null, "backdrop", null).randomOrNull()?.streamIcon?.let {
            // Glide loads on its own threads and ties the request to this activity's lifecycle.
            Glide.with(this).load(it).into(findViewById<ImageView>(R.id.ivBackdrop))
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the screen directly; leaving depends on the
        // dialog.
        DialogHelper.showExitDialog(this)
    }
}
