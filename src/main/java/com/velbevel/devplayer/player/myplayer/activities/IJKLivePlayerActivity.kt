/*
 * Plays live TV or radio channels full-screen through an IJK-based video view and lets the user
 * zap between the channels of one category. onCreate reads the stream model and type from the
 * intent and loads that category's streams from StreamDbHelper into visibleList. It then calls
 * playSelectedStream, which resolves an index into currentNumber and calls playItem; playItem sets
 * the title, logo and EPG and hands the stream URL to initVideoView. Remote keys and on-screen
 * buttons move currentNumber forward or backward with wrap-around, toggle play and pause, switch
 * the decoder and open dialogs, while main-thread handlers schedule the hiding of controls and
 * overlays. releasePlayer runs before next, previous and typed-number switches and in onDestroy.
 * Now and next EPG text comes from showNowEpg and showNextEpg for server times, or from the static
 * loadEpg2 for external timestamps.
 */
package com.velbevel.devplayer.player.myplayer.activities

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.player.classicoplu.R

import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD

import app.database.AppPrefs
import app.database.RecentWatchDatabase
import app.database.SessionPrefs
import app.database.StreamDbHelper

import app.epg.LiveCategoryDialogFragment

import app.player.callbacks.PlayerSettingsDialog
import callbacks.PlaybackCallbacks

import app.util.ApiRequests
import app.util.CustomToast
import app.util.DateUtils
import app.util.DialogHelper
import com.bumptech.glide.Glide
import app.util.M3uImporter
import app.util.StreamLauncher
import app.util.decodeBase64Text
import app.util.integerToLong
import app.util.isConnected

import kotlinx.coroutines.CoroutineScope
import app.util.MessageToast
import app.media.DelayedRunnable
import tasks.EpgFetchJob
import tasks.ExternalEpgCallback
import tasks.HideSeekOverlayTask
import service.PlayerCleanup
import controller.PlayerMediaController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tv.danmaku.ijk.media.player.IjkMediaPlayer

class IJKLivePlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackCallbacks {

    /**
     * Seek amount shown in the seek overlay, in milliseconds. Each rewind or fast-forward press
     * changes it by 10 000, so three forward presses from 0 give 30 000 and the text "+30s".
     */
    var seekOffset = 0
    /**
     * Streams of the current category, in zapping order. currentNumber indexes into it and
     * playItem reads the entry at that index. onCreate fills it from the database or, when the
     * category is empty, with just the launching stream.
     */
    var visibleList: ArrayList<StreamDataModel>? = null
    /**
     * Channel being played. playItem overwrites it with visibleList[currentNumber], and loadEpg,
     * the recording button and releasePlayer all read it.
     */
    var liveStreamDataModel: StreamDataModel? = null
    /**
     * Replaced in onCreate by the intent extra "type", which falls back to "live". "radio" hides
     * the channel menu button, and "series" changes how indexOfStream and playSelectedStream
     * behave.
     */
    var type: String = "movie"
    /**
     * Index into visibleList of the playing channel. Next wraps from lastIndex to 0, and previous
     * wraps from 0 to lastIndex.
     */
    var currentNumber = 0
    var txtDisplay: TextView? = null
    /**
     * Category dialog last opened by showLiveStreamCategory. toggleChannelMenu dismisses it while
     * it is still added and not being removed.
     */
    var liveCategoryDialogFragment: LiveCategoryDialogFragment? = null
    /**
     * Category whose streams fill visibleList. It is built in onCreate and passed to the category
     * dialog.
     */
    var categoryModel: CategoryModel? = null
    var seekBar: SeekBar? = null

    /**
     * Main-looper handlers created in onCreate; releasePlayer clears all seven of them.
     * controlsHandler schedules hideControls after 7000 ms, and overlayHandler schedules the seek
     * overlay task after 1000 ms.
     */
    var handler: Handler? = null
    var controlsHandler: Handler? = null
    var uiHandler: Handler? = null
    var timerHandler: Handler? = null
    var statusHandler: Handler? = null
    var overlayHandler: Handler? = null
    var messageHandler: Handler? = null

    /**
     * Video view looked up in onCreate. Every start, pause, prepare and release goes through it.
     */
    var ijkPlayerView: IJKPlayerVOD? = null
    /**
     * Copied from the view's fullScreenValue in initVideoView. It is used as the view's autoPlay
     * flag there and in onResume.
     */
    var fullScreen = true

    /**
     * Digits typed on the remote. Each digit key appends to it, and playChannelByNumber compares
     * it with the num of every stream in the category.
     */
    var channelNumberInput = StringBuilder()
    /**
     * Created at construction, unlike the other handlers, and not cleared by releasePlayer. Each
     * digit key removes its pending callbacks, so only the timer from the last digit stays.
     */
    var zappingHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Listings shown by the EPG button; the button does nothing while this list is empty.
     */
    var epgListings: MutableList<EpgListing> = ArrayList()
    /**
     * Localised texts read in onCreate. noChannelMessage gets the same value as no_channel_found.
     */
    var locked_item: String = ""
    var no_channel_found: String = ""

    // The names LivePlayCallback and DelayedRunnable use for the same state.
    var currentStream: StreamDataModel?
        get() = liveStreamDataModel
        set(value) { liveStreamDataModel = value }
    var category: CategoryModel?
        get() = categoryModel
        set(value) { categoryModel = value }
    var streamList: ArrayList<StreamDataModel>?
        get() = visibleList
        set(value) { visibleList = value }
    /**
     * Initialised to the same StringBuilder instance as channelNumberInput, so appends through
     * either name are seen by both.
     */
    @JvmField val zapBuffer: StringBuilder = channelNumberInput
    @JvmField var noChannelMessage: String = ""

    /**
     * Alias of playSelectedStream: currentNumber becomes the index of the id, or 0 when the id is
     * not found.
     */
    fun playStreamById(streamId: String?) = playSelectedStream(streamId)

    /**
     * Alias of playChannelByNumber, which matches against the digits already typed into
     * channelNumberInput.
     */
    fun playFromCategory(model: StreamDataModel) = playChannelByNumber(model)

    /**
     * Plain findViewById lookup, done again on every call.
     */
    fun findCachedView(id: Int): View? = findViewById(id)

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to come before any content is set, so it precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_player_ijk_activity)
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)

        // Shared flag from app.util. It is false while this activity sets up, set to true when no
        // model came with the intent, and set back to true in onDestroy.
        isConnected = false
        handler = Handler(Looper.getMainLooper())
        controlsHandler = Handler(Looper.getMainLooper())
        uiHandler = Handler(Looper.getMainLooper())
        timerHandler = Handler(Looper.getMainLooper())
        statusHandler = Handler(Looper.getMainLooper())
        overlayHandler = Handler(Looper.getMainLooper())
        messageHandler = Handler(Looper.getMainLooper())

        ijkPlayerView = findViewById(R.id.video_view)
        seekBar = findViewById(R.id.vlcSeekbar)
        txtDisplay = findViewById(R.id.txtDisplay)
        // Hides the EPG labels and zeroes the progress bar before any channel is loaded.
        resetOverlays()

        // The media controller is attached before initPlayer. initPlayer receives the seek bar,
        // the display text and this activity as its callbacks.
        val mediaController = PlayerMediaController(this, false)
        ijkPlayerView?.setMediaController(mediaController)
        ijkPlayerView?.let { it.initPlayer(this, it, seekBar, txtDisplay, this) }

        locked_item = getString(R.string.channel_locked)
        no_channel_found = getString(R.string.no_channel_found)
        noChannelMessage = no_channel_found
        // The native IJK libraries are loaded once. A link failure or any other exception is only
        // logged, and start-up continues.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null)
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This activity is the click listener for every control, and onClick dispatches on the
        // view id. Lookups are null-safe, so a layout lacking any of these views does not crash
        // here.
        findViewById<ImageView>(R.id.exo_next)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_prev)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_play)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_pause)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_aspect_ratio)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_list)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_subtitle)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_info)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.vlc_exo_audio)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_ffwd)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.exo_rew)?.setOnClickListener(this)
        findViewById<TextView>(R.id.exo_decoder_hw)?.setOnClickListener(this)
        findViewById<TextView>(R.id.exo_decoder_sw)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_settings)?.setOnClickListener(this)

        findViewById<TextView>(R.id.exo_recording)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_channel_menu)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_channel_menu)?.visibility = View.VISIBLE

        findViewById<TextView>(R.id.exo_epg)?.setOnClickListener(this)

        // Live playback gets no rewind, fast-forward, seek time row or recording button; the live
        // progress row is shown instead.
        findViewById<ImageView>(R.id.exo_rew)?.visibility = View.GONE
        findViewById<ImageView>(R.id.exo_ffwd)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_seekbar_time)?.visibility = View.GONE
        findViewById<TextView>(R.id.exo_recording)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_liveProgress)?.visibility = View.VISIBLE

        // The decoder preference defaults to true when AppPrefs or the key is missing. True shows
        // the hw label and false shows the sw label, and onClick flips between the two.
        val decoderValue = AppPrefs.prefs?.getBoolean("decoder", true) ?: true
        if (decoderValue) {
            findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.GONE
            findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.VISIBLE
        }

        // The clock text is set once here and refreshed each time the controls are shown.
        findViewById<TextView>(R.id.tvDateTime)?.text = DateUtils.getCurrentTimeFormatted()

        try {
            type = intent?.getStringExtra("type") ?: "live"
            liveStreamDataModel =
                intent?.getParcelableExtra("model")
            if (type == "radio") findViewById<ImageView>(R.id.btn_channel_menu)?.visibility =
                View.GONE
            // The let block runs only when a model came with the intent, and it yields Unit.
            // categoryID is therefore null exactly when there is no model, which selects the
            // fallback path below.
            val categoryID =
                liveStreamDataModel?.let {
                    categoryModel = CategoryModel()
                    val catId = intent?.getStringExtra("category_id")
                    // An incoming category id of "-3" is kept. Any other value, including a
                    // missing one, is replaced by the stream's own categoryId, or by "-1" when
                    // that is null.
                    if (catId != null && catId == "-3") {
                        categoryModel?.categoryId = catId
                    } else {
                        categoryModel?.categoryId = liveStreamDataModel?.categoryId ?: "-1"
                    }
                    visibleList = ArrayList()
                    val dbHelper =
                        StreamDbHelper(this@IJKLivePlayerActivity)
                    // Loads the category's streams for this type. An empty result leaves a
                    // one-item list holding the launching model.
                    val streams = dbHelper.getStreams(
                        categoryModel?.categoryId,
                        type,
                        "live"
                    )
                    visibleList = streams

                    if (streams.isEmpty()) {
                        visibleList = ArrayList()
                        visibleList?.add(it)
                    } else {
                        // With a non-empty list, the first stream becomes the current model.
                        // Playback still starts from the launching stream's id: indexOfStream
                        // looks it up and falls back to index 0 when it is absent.
                        liveStreamDataModel = visibleList?.get(0)
                    }
                    // Only playable models start playing here; the category dialog opens in both
                    // cases.
                    if (it.isPlayable()) {
                        playSelectedStream(it.streamId)
                    }
                    showLiveStreamCategory()
                    Unit
                }
            // Without a model, the "-1" category for this type is loaded and its first stream is
            // played. When there are no streams, a toast is shown and the activity closes.
            if (categoryID == null) {
                isConnected = true
                visibleList = ArrayList()
                val dbHelper = StreamDbHelper(this@IJKLivePlayerActivity)
                val streams = dbHelper.getStreams("-1", type, "live")
                visibleList = streams
                if (streams.isNotEmpty()) {
                    playSelectedStream(visibleList!![0].streamId)
                    showLiveStreamCategory()
                } else {
                    CustomToast.makeText(
                        AppActivity.appContext,
                        getString(R.string.no_live_data_found), 3000,
                        3
                    ).show()
                    onBackPressed()
                    finish()
                }
            }
        } catch (e: Exception) {
            // Any exception during the setup above is logged and closes the activity.
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Linear search of visibleList by streamId that returns the first match; an unknown or null id
     * returns 0. For example, ids [a, b, c] give 1 for "b" and 0 for "z". For type "series" with a
     * login type other than "xtream code m3u", it throws a NullPointerException instead of
     * searching. visibleList must be non-null.
     */
    fun indexOfStream(streamId: String?): Int {
        if (type == "series") {
            val loginType = AppPrefs.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"
            // Series lists are only handled for M3U logins
            if (loginType != "xtream code m3u") throw NullPointerException()
        }
        for (i in 0 until visibleList!!.size) {
            if (visibleList!![i].streamId == streamId) return i
        }
        return 0
    }

    /**
     * Requests EPG data for liveStreamDataModel. With the "external_epg" preference on,
     * EpgFetchJob runs in a new IO coroutine. Otherwise a short EPG request goes to the session
     * URL with the stream's EPG id, and ExternalEpgCallback receives the result. It is called from
     * playItem and from showControlsAndClock, so every showing of the controls triggers a new
     * request.
     */
    fun loadEpg() {
        val isExternalEpg = AppPrefs.prefs?.getBoolean("external_epg", false) ?: false
        if (isExternalEpg) {
            CoroutineScope(Dispatchers.IO).launch {
                EpgFetchJob(this@IJKLivePlayerActivity).run()
            }
        } else {
            val loginType = AppPrefs.prefs?.getString(
                "login_type", "xtream code api")
            val m3u = loginType == "xtream code m3u"
            var url = SessionPrefs.prefs?.getString("url", "") ?: ""
            // For M3U logins, M3uImporter reduces the stored URL to its base and the stream id to
            // a file name. A null URL result becomes an empty string, and an empty URL or id skips
            // the request.
            if (m3u) url = M3uImporter.getBaseUrl(url) ?: ""
            val lt = AppPrefs.prefs?.getString(
                "login_type", "xtream code api")
            val epgId = if (lt == "xtream code m3u")
                M3uImporter.getFileName(liveStreamDataModel?.streamId)
            else liveStreamDataModel?.streamId
            if (url.isNotEmpty() && !epgId.isNullOrEmpty()) {
                ApiRequests.fetchShortEpg(url, epgId, false, ExternalEpgCallback(this))
            }
        }
    }

    /**
     * Reloads the category of [model] and plays the channel whose number was typed in.
     */
    fun playChannelByNumber(model: StreamDataModel) {
        // Reloads the streams of the model's category with type "live". visibleList's contents are
        // replaced in place, so currentNumber then indexes the new list.
        val streams = StreamDbHelper(this).getStreams(model.categoryId, "live", "live")
        if (streams.isNotEmpty()) {
            visibleList?.clear()
            visibleList?.addAll(streams)
            // Compares num as text with the typed digits: num 12 matches "12" but not "012". The
            // first match releases the current player and plays that stream. With no match,
            // playback is unchanged, although visibleList has already been refilled.
            for (i in 0 until streams.size) {
                if (visibleList!![i].num.toString() == channelNumberInput.toString()) {
                    releasePlayer()
                    playSelectedStream(visibleList!![i].streamId)
                    return
                }
            }
        }
    }

    /**
     * Plays a stream by id. It calls onBackPressed for a non-M3U series or an empty list;
     * otherwise indexOfStream sets currentNumber and playItem does the rest. Because onBackPressed
     * is overridden, that call only hides the controls when they are visible.
     */
    fun playSelectedStream(streamId: String?) {
        if (type == "series" &&
            AppPrefs.prefs?.getString("login_type", "xtream code api") != "xtream code m3u"
        ) {
            onBackPressed()
        } else {
            if (visibleList.isNullOrEmpty()) {
                onBackPressed()
            } else {
                currentNumber = this.indexOfStream(streamId)
                playItem()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun playItem() {
        try {
            if (!visibleList.isNullOrEmpty()) {
                liveStreamDataModel = visibleList!![currentNumber]

                // Update title
                findViewById<TextView>(R.id.exo_title)?.text =
                    "${liveStreamDataModel!!.num}-${liveStreamDataModel!!.name ?: ""}"

                loadEpg()

                // Update logo
                loadChannelLogo(liveStreamDataModel?.streamIcon)

                // StreamLauncher builds the playable URL from the model; initVideoView hands it to
                // the view.
                val channelUrl = StreamLauncher.getStreamUrl(liveStreamDataModel)

                if (liveStreamDataModel!!.isPlayable()) {
                    initVideoView(channelUrl)
                }
                loadEpg()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // isLongPress is true when repeatCount is 0, which holds for the first event of a key.
        val isLongPress = event.repeatCount == 0
        // Handles digit entry and playback keys on release. Handled keys return true so the
        // framework does not act on them again, and other keys go to the superclass.
        when (keyCode) {
            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9 -> {

                // keyCode minus KEYCODE_0 gives the digit, so KEYCODE_7 appends 7. The zapping
                // banner then shows all digits typed so far.
                channelNumberInput.append(keyCode - KeyEvent.KEYCODE_0)
                findViewById<LinearLayout>(R.id.ll_channel_zapping)?.visibility = View.VISIBLE

                // Clearing pending callbacks restarts the 3000 ms wait with every digit. Typing 1
                // and then 2 within three seconds leaves only one DelayedRunnable, with code 4,
                // pending.
                zappingHandler.removeCallbacksAndMessages(null)

                findViewById<TextView>(R.id.tv_channel_zapping)?.text = channelNumberInput
                zappingHandler.postDelayed(
                    DelayedRunnable(this, 4), 3000
                )
            }

            // MENU is consumed on release; onKeyDown toggles the channel menu for the same key.
            KeyEvent.KEYCODE_MENU -> {
                return true
            }

            // Left and right only reveal hidden controls, and they are consumed even when the
            // controls are already showing.
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.GONE) {
                    showControlsTemporarily()
                }
                return true
            }

            // Play starts only a stopped player, and pause or stop act only on a playing one.
            // Focus moves to the button now shown, so the next centre press reverses the action.
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (isLongPress && !ijkPlayerView!!.isPlaying) {
                    showControlsTemporarily()
                    ijkPlayerView?.start()
                    showPauseButton()
                    findViewById<ImageView>(R.id.exo_pause)?.requestFocus()
                }
                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (isLongPress && ijkPlayerView?.isPlaying == true) {
                    showControlsTemporarily()
                    ijkPlayerView?.pause()
                    showPlayButton()
                    findViewById<ImageView>(R.id.exo_play)?.requestFocus()
                }
                return true
            }

            // Toggle keys start a player that is not playing on the first event. In every other
            // case, including a repeated event while paused, the player is paused and the play
            // button is shown.
            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                val player = ijkPlayerView
                if (isLongPress && player != null && !player.isPlaying) {
                    showControlsTemporarily()
                    ijkPlayerView?.start()
                    showPauseButton()
                    findViewById<ImageView>(R.id.exo_pause)?.requestFocus()
                    return true
                }
                showControlsTemporarily()
                ijkPlayerView?.pause()
                showPlayButton()
                findViewById<ImageView>(R.id.exo_play)?.requestFocus()
                return true
            }

            else -> return super.onKeyUp(keyCode, event)
        }
        // Digit keys reach this return and are consumed.
        return true
    }

    @SuppressLint("SetTextI18n")
    fun seekByTenSeconds(backward: Boolean) {
        val player = ijkPlayerView
        if (player == null || !player.isPlaying) return
        overlayHandler?.removeCallbacksAndMessages(null)
        seekOffset = if (backward) seekOffset - 10_000 else seekOffset + 10_000
        if (seekOffset > 0) {
            findViewById<TextView>(R.id.tv_seek_overlay)?.text =
                "+" + (seekOffset / 1000) + "s"
        } else
            findViewById<TextView>(R.id.tv_seek_overlay)?.text =
                (seekOffset / 1000).toString() + "s"
        findViewById<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.VISIBLE
        overlayHandler?.postDelayed(HideSeekOverlayTask(this, 0), 1000)
    }


    override fun onKeyDown(
        keycode: Int, event: KeyEvent
    ): Boolean {
        // Down and channel-down click exo_prev, and up and channel-up click exo_next, so the
        // button's hidden-controls check applies to remote keys too. Enter and centre toggle the
        // channel menu only while the controls are hidden, and are consumed either way.
        when (keycode) {
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_CHANNEL_DOWN,
                -> findViewById<View>(R.id.exo_prev).performClick()

            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_CHANNEL_UP
                -> findViewById<View>(R.id.exo_next).performClick()

            KeyEvent.KEYCODE_MENU -> toggleChannelMenu()

            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_DPAD_CENTER,
                -> if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.GONE) toggleChannelMenu()

            else -> return super.onKeyDown(keycode, event)
        }
        return true
    }

    @SuppressLint("InflateParams")
    fun showLiveStreamCategory() {
        // Opens LiveCategoryDialogFragment for the current model and category in a transaction
        // added to the back stack, and keeps a reference for toggleChannelMenu. Nothing is shown
        // without a current model.
        liveStreamDataModel?.let { model ->
            val fragmentManager: FragmentManager = supportFragmentManager

            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()

            fragmentTransaction.addToBackStack(null)

            val dialog = LiveCategoryDialogFragment.newInstance(model, categoryModel)
            liveCategoryDialogFragment = dialog

            dialog.show(fragmentTransaction, "dialog")
        }
    }

    fun loadChannelLogo(logoUrl: String?) {
        // Glide loads the logo with the app logo as placeholder and as error image. A null or
        // empty URL sets the app logo directly.
        if (!logoUrl.isNullOrEmpty() && findViewById<ImageView>(R.id.ivChannelLogo) != null) {
            val imageView: ImageView = findViewById(R.id.ivChannelLogo)
            (Glide.with(this)
                .load(logoUrl)
                .placeholder(R.drawable.ic_app_logo))
                .error(R.drawable.ic_app_logo)
                .into(imageView)
        } else {
            findViewById<ImageView>(R.id.ivChannelLogo)?.setImageDrawable(
                ContextCompat
                    .getDrawable(this, R.drawable.ic_app_logo))
        }
    }


    fun showControlsTemporarily() {
        // Cancels any pending hide before showing the controls, so each call restarts the full
        // 7000 ms window.
        controlsHandler?.removeCallbacksAndMessages(null)
        showControlsAndClock()
        controlsHandler?.postDelayed({ hideControls() }, 7000)
    }

    fun showControlsAndClock() {
        // Shows the controls without scheduling a hide. It also hides p2pLayout, focuses play or
        // pause, requests EPG again and refreshes the clock.
        findViewById<RelativeLayout>(R.id.controls)?.visibility = View.VISIBLE
        findViewById<View>(R.id.p2pLayout)?.visibility = View.GONE
        updatePlayPauseFocus()
        loadEpg()
        findViewById<TextView>(R.id.tvDateTime)?.text = DateUtils.getCurrentTimeFormatted()
    }

    fun hideControls() {
        findViewById<RelativeLayout>(R.id.controls)?.visibility = View.GONE
        findViewById<View>(R.id.p2pLayout)?.visibility = View.GONE
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_aspect_ratio -> ijkPlayerView?.toggleAspectRatio()
            R.id.btn_settings -> {
                ijkPlayerView?.let {
                    PlayerSettingsDialog.show(this, it)
                }
            }
            // The first press while the controls are hidden only reveals them; a press while they
            // are shown switches channel. The old player and its handler callbacks are cleared
            // before playItem starts the new stream.
            R.id.exo_next ->
                if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.GONE) {
                    showControlsTemporarily()
                    return
                } else {
                    findViewById<ImageView>(R.id.exo_next)?.requestFocus()

                    resetOverlays()
                    handler?.removeCallbacksAndMessages(null)
                    releasePlayer()

                    if (!visibleList.isNullOrEmpty()) {
                        // Wraps forward: with 5 streams, index 4 goes to 0.
                        if (currentNumber == visibleList!!.lastIndex) currentNumber = 0 else currentNumber += 1
                    }
                    playItem()
                }

            R.id.exo_prev ->
                if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.GONE) {
                    showControlsTemporarily()
                    return
                } else {
                    findViewById<ImageView>(R.id.exo_prev)?.requestFocus()

                    releasePlayer()
                    handler?.removeCallbacksAndMessages(null)

                    if (!visibleList.isNullOrEmpty()) {
                        // Wraps backward: index 0 goes to lastIndex, which is 4 with 5 streams.
                        // Here the overlays are reset after playItem, whereas next resets them
                        // before releasing.
                        if (currentNumber != 0) {
                            currentNumber -= 1
                        } else currentNumber = visibleList!!.lastIndex
                    }
                    playItem()
                    resetOverlays()
                }

            R.id.btn_channel_menu -> toggleChannelMenu()

            R.id.exo_play -> {
                ijkPlayerView?.start()
                showPauseButton()
                findViewById<ImageView>(R.id.exo_pause)?.requestFocus()
            }

            R.id.exo_pause -> {
                ijkPlayerView?.pause()
                showPlayButton()
                findViewById<ImageView>(R.id.exo_play)?.requestFocus()
            }

            R.id.exo_recording -> {
                // Needs storage permissions. A "processing" recording status shows a toast;
                // otherwise the recording dialog opens for the current model, and a null model
                // returns from onClick.
                if (DateUtils.checkStoragePermissions(
                        this
                    )
                ) {
                    val status =
                        AppPrefs.prefs?.getString("recording_current_status", "") ?: ""
                    if (status == "processing") {
                        MessageToast.show(
                            getString(R.string.recording_running),
                            3000,
                            3
                        )
                    } else {
                        DialogHelper.showRecordingDialog(
                            this, liveStreamDataModel ?: return
                        )
                    }
                }
            }

            R.id.exo_rew -> seekByTenSeconds(true)
            R.id.exo_ffwd -> seekByTenSeconds(false)
            R.id.exo_info -> ijkPlayerView?.showMediaInfo()
            // When the hw label is visible, the stored decoder flag is true. Clicking saves the
            // position under "seekTime", stores false, swaps the labels and re-prepares and
            // restarts the player. The sw branch below does the reverse.
            R.id.exo_decoder_hw ->   // hw is visible
                {

                    findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.GONE
                    if (ijkPlayerView != null) {
                        findViewById<TextView>(R.id.exo_decoder_sw)?.requestFocus()
                        saveSeekPosition()
                        AppPrefs.editor?.putBoolean("decoder", false)
                        AppPrefs.editor?.apply()
                        ijkPlayerView?.prepare()
                        ijkPlayerView?.start()
                    }
                }
            R.id.exo_decoder_sw -> {

                findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.GONE
                if (ijkPlayerView != null) {
                    findViewById<TextView>(R.id.exo_decoder_hw)?.requestFocus()
                    saveSeekPosition()
                    AppPrefs.editor?.putBoolean("decoder", true)
                    AppPrefs.editor?.apply()
                    ijkPlayerView?.prepare()
                    ijkPlayerView?.start()
                }
            }
            // The EPG dialog opens only when listings exist.
            R.id.exo_epg -> if (epgListings.isNotEmpty()) {
                DialogHelper.showEpgDialog(this, epgListings)
            }
        }
    }

    /**
     * Focuses pause while playing and play otherwise, making the button focusable first. It does
     * not change which of the two buttons is visible.
     */
    fun updatePlayPauseFocus() {
        val player = ijkPlayerView
        if (player != null && player.isPlaying) {
            findViewById<AppCompatImageView>(R.id.exo_pause)?.isFocusable = true
            findViewById<AppCompatImageView>(R.id.exo_pause)?.requestFocus()
        } else {
            findViewById<AppCompatImageView>(R.id.exo_play)?.isFocusable = true
            findViewById<AppCompatImageView>(R.id.exo_play)?.requestFocus()
        }
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    override fun onResume() {
        super.onResume()

        showControlsAndClock()

        ijkPlayerView?.resume()
        ijkPlayerView?.overlayText?.visibility = View.VISIBLE
        ijkPlayerView?.autoPlay = fullScreen

        controlsHandler?.removeCallbacksAndMessages(null)
        controlsHandler?.postDelayed({ hideControls() }, 7000)

        ijkPlayerView?.let {
            it.resume()
            if (!it.isPlaying) {
                findViewById<AppCompatImageView>(R.id.exo_pause)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.exo_play)?.visibility = View.VISIBLE
            }
        }

        updatePlayPauseFocus()
    }

    /**
     * Dismisses the category dialog while it is added and not being removed; otherwise it opens a
     * new one. A dialog closed by other means is therefore replaced by a fresh instance.
     */
    fun toggleChannelMenu() {
        val fragment = liveCategoryDialogFragment
        if (fragment != null && fragment.isAdded && !fragment.isRemoving)
            fragment.dismiss(
            )
        else showLiveStreamCategory()
    }

    public override fun onStop() {
        // Stopping only pauses; the player is freed in onDestroy and on channel switches.
        ijkPlayerView?.pause()
        super.onStop()
    }

    public override fun onDestroy() {
        // Releases the player and resets isConnected before the framework teardown.
        releasePlayer()
        isConnected = true
        super.onDestroy()
    }

    override fun onComplete() {
    }

    override fun onBackPressed() {
        // Back first hides visible controls, and only with the controls hidden does it leave with
        // the fade transition. Calls from playSelectedStream and onCreate go through the same
        // check.
        if (findViewById<RelativeLayout>(R.id.controls)?.visibility == View.VISIBLE) {
            hideControls()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        }
    }

    fun saveSeekPosition() {
        // Stores the view's position, converted with integerToLong, under "seekTime"; nothing is
        // saved without a view.
        ijkPlayerView?.let {
            AppPrefs.editor?.putLong("seekTime", integerToLong(it.currentPosition))
            AppPrefs.editor?.apply()
        }
    }

    fun releasePlayer() {
        // Cancels every scheduled callback first, so no hide or overlay task runs against a
        // released player.
        handler?.removeCallbacksAndMessages(null)
        controlsHandler?.removeCallbacksAndMessages(null)
        uiHandler?.removeCallbacksAndMessages(null)
        timerHandler?.removeCallbacksAndMessages(null)
        statusHandler?.removeCallbacksAndMessages(null)
        overlayHandler?.removeCallbacksAndMessages(null)
        messageHandler?.removeCallbacksAndMessages(null)

        try {
            ijkPlayerView?.let {
                // A channel played past position 20 is saved as recently watched. A new stream is
                // inserted, and an existing one is deleted and inserted again.
                if (it.currentPosition > 20) {
                    if (!RecentWatchDatabase(
                            this
                        ).existsStream(
                            liveStreamDataModel?.streamId,
                            liveStreamDataModel?.streamType
                        )
                    ) {
                        liveStreamDataModel?.let { streamDataModel ->
                            RecentWatchDatabase(this)
                                .insertStream(streamDataModel, "live")
                        }
                    } else {
                        liveStreamDataModel?.let { streamDataModel ->
                            RecentWatchDatabase(this)
                                .deleteStream(streamDataModel.streamId, "live")
                            RecentWatchDatabase(this).insertStream(
                                streamDataModel, "live"
                            )
                        }
                    }
                }
                // When usesExternalPlayer is false, the view is reset and released and
                // PlayerCleanup gets null. When it is true, only the view's playerHandle goes to
                // PlayerCleanup. native_profileEnd pairs with native_profileBegin in onCreate.
                if (!it.usesExternalPlayer) {
                    it.reset()
                    it.release(true)
                    PlayerCleanup.release(null)
                } else PlayerCleanup.release(it.playerHandle)
                IjkMediaPlayer.native_profileEnd()
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    fun initVideoView(videoURI: String?) {
        // Loads a new URI into the view: fullScreen is copied from fullScreenValue and the view's
        // pending callbacks are cleared. The view is then set to position 0 as a "live" stream
        // with autoPlay from fullScreen, reset, prepared, laid out again and started with
        // retryCount 0.
        ijkPlayerView?.let {
            fullScreen = if (it.fullScreenValue) {
                it.fullScreenValue
            } else false
            it.playerHandler?.removeCallbacksAndMessages(null)
            val uri = Uri.parse(videoURI)
            val isFullScreen = fullScreen
            it.videoUri = uri
            it.seekPosition = 0
            it.autoPlay = isFullScreen
            it.streamType = "live"
            it.reset()
            it.prepare()
            it.requestLayout()
            it.invalidate()
            it.retryCount = 0
            it.start()
        }
    }

    /**
     * Shows play and hides pause after the player is paused.
     */
    fun showPlayButton() {
        findViewById<AppCompatImageView>(R.id.exo_pause)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.exo_play)?.visibility = View.VISIBLE
    }

    /**
     * Shows pause and hides play after the player is started.
     */
    fun showPauseButton() {
        findViewById<AppCompatImageView>(R.id.exo_play)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.exo_pause)?.visibility = View.VISIBLE
    }

    fun resetOverlays() {
        // Clears the now and next EPG titles, times and progress, and hides the EPG button.
        // showNowEpg, showNextEpg and loadEpg2 make the labels visible again when they get a
        // listing.
        findViewById<TextView>(R.id.exo_epg)?.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_time_line)?.progress = 0
        findViewById<TextView>(R.id.exo_channel_name)?.text = ""
        findViewById<TextView>(R.id.exo_next_channel_name)?.text = ""
        findViewById<TextView>(R.id.exo_channel_time)?.visibility = View.GONE
        findViewById<TextView>(R.id.exo_channel_name)?.visibility = View.GONE
        findViewById<TextView>(R.id.exo_next_channel_time)?.visibility = View.GONE
        findViewById<TextView>(R.id.exo_next_channel_name)?.visibility = View.GONE
    }

    /**
     * Now EPG text update.
     */
    @SuppressLint("SetTextI18n")
    fun showNowEpg(currentEpg: EpgListing?) {
        // A null listing leaves the labels as they are.
        if (currentEpg == null) return
        try {
            val title = currentEpg.title

            if (!title.isNullOrEmpty()) {
                findViewById<TextView>(R.id.exo_channel_name)?.visibility = View.VISIBLE
                // The title is passed through decodeBase64Text and prefixed with the localised
                // "now" label.
                val epgTitle = getString(R.string.now) + ": " + title.decodeBase64Text()

                findViewById<TextView>(R.id.exo_channel_name)?.text = epgTitle
            } else {
                findViewById<TextView>(R.id.exo_channel_name)?.text = ""
                findViewById<TextView>(R.id.exo_channel_name)?.visibility = View.GONE
            }

            val start = currentEpg.start
            val end = currentEpg.end

            if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
                // Server date strings are parsed before use; a parse exception is only logged and
                // leaves the earlier labels in place.
                val startDate = DateUtils.parseServerDateTime(start)
                val endDate = DateUtils.parseServerDateTime(end)
                val progress = DateUtils.getCurrentProgressPercent(startDate, endDate)
                // The bar shows the remaining share: 30 percent elapsed becomes 70, 100 becomes 0,
                // and 0 stays 0.
                val updatedProgress = if (progress != 0) 100 - progress else progress

                findViewById<ProgressBar>(R.id.progress_time_line)?.progress =
                    updatedProgress

                findViewById<TextView>(R.id.exo_channel_time)?.visibility = View.VISIBLE

                // The time line is both formatted dates joined by a hyphen.
                findViewById<TextView>(R.id.exo_channel_time)?.text =
                    DateUtils.formatTimestamp(
                        startDate
                    ) + "-" + DateUtils.formatTimestamp(
                        endDate
                    )
            } else {
                findViewById<TextView>(R.id.exo_channel_time)?.text = ""
                findViewById<TextView>(R.id.exo_channel_time)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Next EPG text update.
     */
    @SuppressLint("SetTextI18n")
    fun showNextEpg(nextEpg: EpgListing?) {
        // Works like showNowEpg for the next programme, but it leaves the progress bar alone.
        if (nextEpg == null) return

        try {
            val title = nextEpg.title

            if (!title.isNullOrEmpty()) {
                findViewById<TextView>(R.id.exo_next_channel_name)?.visibility = View.VISIBLE

                val epgTitle = getString(R.string.next) + ": " + title.decodeBase64Text()
                findViewById<TextView>(R.id.exo_next_channel_name)?.text = epgTitle
            } else {
                findViewById<TextView>(R.id.exo_next_channel_name)?.text = ""
                findViewById<TextView>(R.id.exo_next_channel_name)?.visibility = View.GONE
            }

            val start = nextEpg.start
            val end = nextEpg.end

            // Both times must be non-empty; otherwise the next-time label is cleared and hidden.
            if (start?.isNotEmpty() == true && end?.isNotEmpty() == true) {
                val startDate = DateUtils.parseServerDateTime(start)
                val endDate = DateUtils.parseServerDateTime(end)

                findViewById<TextView>(R.id.exo_next_channel_time)?.visibility = View.VISIBLE

                findViewById<TextView>(R.id.exo_next_channel_time)?.text =
                    DateUtils.formatTimestamp(
                        startDate
                    ) + "-" + DateUtils.formatTimestamp(
                        endDate
                    )
            } else {
                findViewById<TextView>(R.id.exo_next_channel_time)?.text = ""
                findViewById<TextView>(R.id.exo_next_channel_time)?.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * Shows a now or next programme from the external EPG, whose times are timestamps.
         */
        @JvmStatic
        @SuppressLint("SetTextI18n")
        @Suppress("KotlinConstantConditions")
        fun loadEpg2(activity: IJKLivePlayerActivity, isNextEpg: Boolean, currentEpg: EpgListing?) {
            // Unlike showNowEpg, the title is shown as received, without base64 decoding.
            // isNextEpg picks between the next and now labels.
            if (currentEpg == null) return

            try {
                val title = currentEpg.title

                if (!title.isNullOrEmpty()) {
                    if (isNextEpg == true) {
                        activity.findViewById<TextView>(R.id.exo_next_channel_name)?.visibility = View.VISIBLE
                    } else {
                        activity.findViewById<TextView>(R.id.exo_channel_name)?.visibility = View.VISIBLE
                    }

                    val label = activity.getString(if (isNextEpg == true) R.string.next else R.string.now)
                    val epgTitle = "$label: $title"

                    if (isNextEpg == true) {
                        activity.findViewById<TextView>(R.id.exo_next_channel_name)?.text = epgTitle
                    } else {
                        activity.findViewById<TextView>(R.id.exo_channel_name)?.text = epgTitle
                    }
                } else {
                    if (isNextEpg == true) {
                        activity.findViewById<TextView>(R.id.exo_next_channel_name)?.text = ""
                        activity.findViewById<TextView>(R.id.exo_next_channel_name)?.visibility = View.GONE
                    } else {
                        activity.findViewById<TextView>(R.id.exo_channel_name)?.text = ""
                        activity.findViewById<TextView>(R.id.exo_channel_name)?.visibility = View.GONE
                    }
                }

                val startTimestamp = currentEpg.externalStartTimeStamp
                val endTimestamp = currentEpg.externalStopTimeStamp

                // Uses the external start and stop timestamps only when both are positive. Only
                // the now programme updates the progress bar, with the same rule, so 25 percent
                // elapsed sets 75.
                if (startTimestamp > 0 && endTimestamp > 0) {

                    if (!isNextEpg) {
                        var progress = DateUtils.getCurrentProgressPercent(startTimestamp, endTimestamp)

                        progress = if (progress != 0) 100 - progress else progress

                        activity.findViewById<ProgressBar>(R.id.progress_time_line)?.progress = progress
                    }

                    // Timestamps are formatted with formatTimestampAlt rather than
                    // formatTimestamp.
                    val timeText =
                        DateUtils.formatTimestampAlt(startTimestamp) + "-" + DateUtils.formatTimestampAlt(
                            endTimestamp
                        )

                    if (isNextEpg == true) {
                        activity.findViewById<TextView>(R.id.exo_next_channel_time)?.visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.exo_next_channel_time)?.text = timeText
                    } else {
                        activity.findViewById<TextView>(R.id.exo_channel_time)?.visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.exo_channel_time)?.text = timeText
                    }
                } else {
                    // Missing timestamps clear the time text but, unlike showNowEpg, leave the
                    // label's visibility unchanged.
                    if (isNextEpg == true) {
                        activity.findViewById<TextView>(R.id.exo_next_channel_time)?.text = ""
                    } else {
                        activity.findViewById<TextView>(R.id.exo_channel_time)?.text = ""
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
