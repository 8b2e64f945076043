/*
 * Plays live channels in ExoPlayer and drives the surrounding TV controls. onCreate reads the
 * type, stream and category from the Intent and asks VelbeTorViewModel for the category's streams.
 * From then on every channel change goes through playItem, which releases the old player, fills
 * title, logo and EPG, and builds a new player only for a playable stream. Errors and end of
 * stream go to retryOrShowError, which reposts PlaybackRetryTask every 3 s until maxRetries.
 * Main-looper handlers time the controls, retries, seek overlay and typed-number zapping, and
 * onDestroy clears them all.
 */
package com.velbevel.devplayer.player

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.MultiDispatchCallback
import app.database.AppPrefs
import app.database.ParentalControlDb
import app.database.RecentWatchDatabase
import app.database.SessionPrefs
import app.database.StreamDbHelper
import app.database2.ContentQueries
import app.epg.LiveCategoryDialogFragment
import app.media.DelayedRunnable
import app.player.callbacks.ChannelClickListener
import app.player.callbacks.ChannelZapCallback
import app.player.callbacks.CategoryObserver
import app.player.callbacks.DispatchRunnable
import app.player.callbacks.DownloadManager
import app.player.callbacks.EpgLoadCallback
import app.player.callbacks.ExternalEpgLoader
import app.player.callbacks.LoadCategoriesTask
import app.player.callbacks.PlaybackRetryTask
import app.player.callbacks.PlayerSettingsDialog
import app.ui.CategoryAdapter2
import app.util.ApiRequests
import app.util.DialogHelper
import app.util.M3uImporter
import app.util.StreamLauncher
import app.util.checkStoragePermissions
import app.util.decodeBase64Text
import app.util.formatTimestamp
import app.util.formatTimestampAlt
import app.util.getCurrentProgressPercent
import app.util.getCurrentTimeFormatted
import app.util.isConnected
import app.util.parseServerDateTime
import app.viewmodel.ViewModelFactory
import app.velbetor.VelbeTorViewModel
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.player.classicoplu.R
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import app.util.CustomToast
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Live TV on ExoPlayer: channel zapping (up/down and typed numbers), now/next EPG, channel list
 * dialog, category panel, recording, track settings; the "Native Player" twin of
 * IJKLivePlayerActivity.
 */
class StreamLivePlayerActivity : AppCompatActivity(), View.OnClickListener, Player.Listener {

    /**
     * Non-null only between initializePlayer and releasePlayer; initializePlayer refuses to build
     * a second one while it is set.
     */
    @JvmField var player: SimpleExoPlayer? = null
    /**
     * Rebuilt with each player; the settings button does nothing while it is null.
     */
    @JvmField var trackSelector: DefaultTrackSelector? = null
    /**
     * Starts as the Intent's "model" and is then set from streamList[currentIndex] by playItem.
     * releasePlayer reads it to record the outgoing channel.
     */
    @JvmField var currentStream: StreamDataModel? = null
    @JvmField var currentCategory: CategoryModel? = null
    /**
     * The channels zapped through; selectMatchingStream replaces it with the typed channel's
     * category.
     */
    @JvmField var streamList: ArrayList<StreamDataModel> = ArrayList()
    @JvmField var categoryList: ArrayList<CategoryModel>? = null
    /**
     * Position in categoryList; a picked category not found there gives 0.
     */
    @JvmField var categoryIndex = 0
    @JvmField var isLocked = false
    /**
     * True while the category panel is open. The category button toggles it, and Back clears it
     * before doing anything else.
     */
    @JvmField var isLiveCategoryMode = false
    /**
     * Once true, initializePlayer, onResume and retryOrShowError no longer start playback. It is
     * set on the final Back and in onDestroy, and is not cleared anywhere in this class.
     */
    @JvmField var isFinishingByUser = false
    /**
     * retryOrShowError gives up when this reaches maxRetries; playItem and a READY state put it
     * back to 0.
     */
    @JvmField var retryCount = 0
    @JvmField val maxRetries = 5
    /**
     * Sum of pending seek steps of plus or minus 10000 ms; for example, three fast-forward presses
     * make 30000 and the overlay shows +30s.
     */
    @JvmField var seekOffsetMs = 0
    @JvmField var seekHandler: Handler? = null
    @JvmField var tempHandler: Handler? = null
    @JvmField var hideControllerTask: Runnable? = null
    /**
     * Dismissed when the category panel opens.
     */
    @JvmField var fragment: DialogFragment? = null
    /**
     * Digits typed on the remote; for example, 1 then 2 gives "12", which zapToTypedNumber looks
     * up.
     */
    @JvmField var channelNumberBuffer = StringBuilder()
    @JvmField var channelLockedText = ""
    /**
     * The EPG button opens its dialog only when this holds entries.
     */
    @JvmField var epgList: List<EpgListing> = ArrayList()
    @JvmField var epgButton: View? = null
    @JvmField var nextChannelNameView: TextView? = null
    @JvmField var nextChannelTimeView: TextView? = null
    /**
     * Set to "live_category" when a channel list is loaded from a category picked in the panel.
     */
    @JvmField var action: String? = null

    /**
     * From the "type" extra. "radio" hides the channel menu button, and the value is passed on to
     * loadStreamData.
     */
    var type = "live"
    /**
     * Index into streamList; zap wraps it and playStreamById turns an unknown id into 0.
     */
    var currentIndex = 0
    var playerView: PlayerView? = null
    /**
     * Index into StreamPlayerActivity.aspectRatioModes, saved under "aspectratio". The default 3
     * is the entry that the label table at the aspect button names exo_fill.
     */
    var aspectRatioIndex = 3
    var controlsHandler: Handler? = null
    var retryHandler: Handler? = null
    var zappingHandler: Handler? = null
    var viewModel: VelbeTorViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before the content view is attached so the window starts full screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_player)
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        // The shared "player active" flag: false while a player screen is open.
        isConnected = false
        // All handlers post to the main looper, so their runnables can touch views directly.
        seekHandler = Handler(Looper.getMainLooper())
        controlsHandler = Handler(Looper.getMainLooper())
        retryHandler = Handler(Looper.getMainLooper())
        zappingHandler = Handler(Looper.getMainLooper())
        channelLockedText = getString(R.string.channel_locked)

        playerView = findViewById(R.id.playerView)
        aspectRatioIndex = AppPrefs.prefs?.getInt("aspectratio", 3) ?: 3
        // A saved index outside the mode table falls back to fill.
        playerView?.resizeMode = StreamPlayerActivity.aspectRatioModes.getOrElse(aspectRatioIndex) { AspectRatioFrameLayout.RESIZE_MODE_FILL }
        epgButton = findViewById(R.id.exo_epg)
        nextChannelNameView = findViewById(R.id.exo_next_channel_name)
        nextChannelTimeView = findViewById(R.id.exo_next_channel_time)
        // One listener serves these ten controls; onClick tells them apart by id.
        for (id in intArrayOf(R.id.exo_prev, R.id.exo_next, R.id.exo_play, R.id.exo_pause, R.id.btn_aspect_ratio,
            R.id.btn_settings, R.id.btn_channel_menu, R.id.exo_epg, R.id.exo_recording, R.id.iv_category_mode)) {
            findViewById<View>(id)?.setOnClickListener(this)
        }
        findViewById<View>(R.id.iv_sort)?.setOnClickListener(ChannelClickListener(this, 0))
        findViewById<View>(R.id.ivNext)?.setOnClickListener(ChannelClickListener(this, 1))
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.epgRecyclerView)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        type = intent?.getStringExtra("type") ?: "live"
        currentStream = intent?.getParcelableExtra("model")
        if (type == "radio") findViewById<View>(R.id.btn_channel_menu)?.visibility = View.GONE
        val catId = intent?.getStringExtra("category_id")
        currentCategory = CategoryModel().apply {
            // A "-3" category from the Intent is kept as is; otherwise the stream's own category
            // wins over the extra. For example, extra "5" with a stream in "7" gives "7", and with
            // no stream it gives "5".
            categoryId = if (catId == "-3") catId else currentStream?.categoryId ?: catId
        }
        // The stream list of the category arrives through the view model; MultiDispatchCallback
        // then plays the current (or first) stream and opens the channel list.
        viewModel = ViewModelProvider(this, ViewModelFactory(ContentQueries())).get(VelbeTorViewModel::class.java)
        viewModel?.streamData?.observe(this, MultiDispatchCallback(this, 0))
        // A missing category id is sent as "-1".
        viewModel?.loadStreamData(type, currentCategory?.categoryId ?: "-1", "live")
    }

    /**
     * Like findViewCached below, a plain findViewById on every call.
     */
    fun findCachedView(id: Int): View? = findViewById(id)

    // The names the channel-list callbacks (app.player.callbacks) use for the members above.
    var categoriesList: ArrayList<CategoryModel>?
        get() = categoryList
        set(value) { categoryList = value }
    var categoryPosition: Int
        get() = categoryIndex
        set(value) { categoryIndex = value }
    var isControllerShown: Boolean
        get() = isLocked
        set(value) { isLocked = value }

    fun findViewCached(id: Int): View? = findViewById(id)

    fun playChannelByUrl(streamId: String?) = playStreamById(streamId)

    fun loadChannelsAsync(reload: Boolean, firstLoad: Boolean) = loadCategory(reload, firstLoad)

    /** Plays the stream with this id from streamList (the first one when it is not listed). */
    fun playStreamById(streamId: String?) {
        if (streamList.isEmpty()) return
        currentIndex = streamList.indexOfFirst { it.streamId == streamId }.coerceAtLeast(0)
        playItem()
    }

    fun playItem() {
        // Release comes first because releasePlayer reads currentStream to record the outgoing
        // channel; reassigning it earlier would record the new channel instead.
        releasePlayer()
        // An index outside streamList stops here, with the old player already released and
        // currentStream unchanged.
        currentStream = streamList.getOrNull(currentIndex) ?: return
        val stream = currentStream!!
        findViewById<TextView>(R.id.exo_title)?.text = "${stream.num}-${stream.name ?: ""}"
        loadChannelLogo(stream.streamIcon)
        resetEpgViews()
        loadEpg()
        retryCount = 0
        // A stream stored for another package still gets its title, logo and EPG, but no player.
        if (stream.isPlayable()) initializePlayer()
        showControlsTemporarily()
    }

    fun initializePlayer() {
        // Guards against a second player and against restarting after the user has left.
        if (player != null || isFinishingByUser) return
        val stream = currentStream ?: return
        // In m3u mode streamId already holds the playable URL; in API mode StreamLauncher builds
        // it from the stream.
        val url = if (AppPrefs.prefs?.getString("login_type", "xtream code api") == "xtream code m3u") stream.streamId
        else StreamLauncher.getStreamUrl(stream)
        // No URL means no player and no error message.
        if (url.isNullOrEmpty()) return
        trackSelector = DefaultTrackSelector(this)
        val dataSourceFactory = DownloadManager.getInstance(this).createDataSourceFactory()
        player = SimpleExoPlayer.Builder(this)
            .setTrackSelector(trackSelector!!)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .build().also {
                // Registers this activity for state, playing and error callbacks; releasePlayer
                // removes it again.
                it.addListener(this)
                it.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
                // Set before prepare so playback begins as soon as enough is buffered.
                it.playWhenReady = true
                it.prepare()
            }
        playerView?.player = player
    }

    fun releasePlayer() {
        // Cancels any queued PlaybackRetryTask, so a retry meant for the outgoing stream cannot
        // fire after the switch.
        retryHandler?.removeCallbacksAndMessages(null)
        player?.let { p ->
            // Channels watched for more than 20 ms of position are kept on the recently watched list.
            currentStream?.let { stream ->
                if (p.currentPosition > 20) {
                    val db = RecentWatchDatabase(this)
                    if (db.existsStream(stream.streamId, stream.streamType)) db.deleteStream(stream.streamId, "live")
                    db.insertStream(stream, "live")
                }
            }
            p.removeListener(this)
            p.release()
        }
        player = null
        // Detaches the view so it no longer holds the released player.
        playerView?.player = null
    }

    override fun onPlaybackStateChanged(state: Int) {
        // The spinner shows only while buffering.
        findViewById<ProgressBar>(R.id.progressBar)?.visibility =
            if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
        if (state == Player.STATE_READY) {
            // A channel that reached READY gets the full retry allowance again on a later failure.
            retryCount = 0
            findViewById<View>(R.id.app_video_status)?.visibility = View.GONE
        } else if (state == Player.STATE_ENDED) {
            // A live channel is not expected to end: it is retried like an error.
            retryOrShowError()
        }
    }

    /**
     * Swaps the play and pause buttons so only the one that applies is visible.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        findViewById<View>(R.id.exo_play)?.visibility = if (isPlaying) View.GONE else View.VISIBLE
        findViewById<View>(R.id.exo_pause)?.visibility = if (isPlaying) View.VISIBLE else View.GONE
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        retryOrShowError()
    }

    fun retryOrShowError() {
        if (isFinishingByUser) return
        // Out of retries: show the error text, hide the spinner and release the player. onResume
        // builds a new one if the screen comes back to the foreground.
        if (retryCount >= maxRetries) {
            findViewById<View>(R.id.app_video_status)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.app_video_status_text)?.text = getString(R.string.playback_error_message)
            findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            releasePlayer()
        } else {
            // Otherwise the retry runs after 3 s on retryHandler.
            retryHandler?.postDelayed(PlaybackRetryTask(this, 0), 3000)
        }
    }

    fun loadChannelLogo(logoUrl: String?) {
        val imageView = findViewById<ImageView>(R.id.ivChannelLogo) ?: return
        // A null or empty URL shows the app logo; Glide also uses that logo as placeholder and on
        // load failure.
        if (logoUrl.isNullOrEmpty()) imageView.setImageResource(R.drawable.ic_app_logo)
        else com.bumptech.glide.Glide.with(this).load(logoUrl).placeholder(R.drawable.ic_app_logo)
            .error(R.drawable.ic_app_logo).into(imageView)
    }

    // ---- EPG ----

    fun loadEpg() {
        val stream = currentStream ?: return
        // The external_epg preference switches from the panel's short EPG to ExternalEpgLoader.
        if (AppPrefs.prefs?.getBoolean("external_epg", false) == true) {
            ExternalEpgLoader(this).invokeSuspend(Unit)
        } else {
            val m3u = AppPrefs.prefs?.getString("login_type", "xtream code api") == "xtream code m3u"
            var url = SessionPrefs.prefs?.getString("url", "") ?: ""
            // In m3u mode the server base comes from the saved playlist URL and the EPG id from
            // streamId, both through M3uImporter.
            if (m3u) url = M3uImporter.getBaseUrl(url) ?: ""
            val epgId = if (m3u) M3uImporter.getFileName(stream.streamId) else stream.streamId
            // Without a server or an id nothing is requested, and the views stay as resetEpgViews
            // left them.
            if (url.isNotEmpty() && !epgId.isNullOrEmpty()) {
                ApiRequests.fetchShortEpg(url, epgId, false, EpgLoadCallback(this))
            }
        }
    }

    /** With no guide for the channel the list is emptied and "no program" shows instead. */
    fun setEpgVisible(visible: Boolean) {
        findViewById<View>(R.id.tvNoTvGuide)?.visibility = if (visible) View.GONE else View.VISIBLE
        if (!visible) {
            findViewById<RecyclerView>(R.id.epgRecyclerView)?.adapter = null
            resetEpgViews()
        }
    }

    /**
     * playItem calls this before each new EPG request, so the previous channel's guide does not
     * linger.
     */
    fun resetEpgViews() {
        findViewById<ProgressBar>(R.id.progress_time_line)?.progress = 0
        for (id in intArrayOf(R.id.exo_channel_name, R.id.exo_channel_time, R.id.exo_next_channel_name, R.id.exo_next_channel_time)) {
            findViewById<TextView>(id)?.text = ""
        }
    }

    /** Now programme from the panel's short EPG (Base64 title, server date strings). */
    fun updateCurrentProgram(epg: EpgListing) = showPanelEpg(epg, false)

    fun updateNextProgram(epg: EpgListing) = showPanelEpg(epg, true)

    fun showPanelEpg(epg: EpgListing, isNext: Boolean) {
        try {
            // The label is the localised now or next word; an empty title leaves the line blank.
            val label = getString(if (isNext) R.string.next else R.string.now)
            val title = epg.title
            findViewById<TextView>(if (isNext) R.id.exo_next_channel_name else R.id.exo_channel_name)?.text =
                if (title.isNullOrEmpty()) "" else "$label: ${title.decodeBase64Text()}"
            val timeView = findViewById<TextView>(if (isNext) R.id.exo_next_channel_time else R.id.exo_channel_time)
            if (!epg.start.isNullOrEmpty() && !epg.end.isNullOrEmpty()) {
                val start = parseServerDateTime(epg.start)
                val end = parseServerDateTime(epg.end)
                if (!isNext) {
                    val progress = getCurrentProgressPercent(start, end)
                    // The bar shows 100 minus the percent from getCurrentProgressPercent, so 30
                    // becomes 70; 0 stays 0.
                    findViewById<ProgressBar>(R.id.progress_time_line)?.progress = if (progress != 0) 100 - progress else 0
                }
                timeView?.text = formatTimestamp(start) + "-" + formatTimestamp(end)
            } else timeView?.text = ""
        } catch (e: Exception) {
            // Any parse or decode failure ends the update without crashing; a line set before it
            // keeps its new text.
            e.printStackTrace()
        }
    }

    // ---- Channel number zapping ----

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Each digit key is turned into its value and appended; for example, KEYCODE_7 becomes 7.
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            channelNumberBuffer.append(keyCode - KeyEvent.KEYCODE_0)
            findViewById<TextView>(R.id.tv_channel_zapping)?.text = channelNumberBuffer
            findViewById<LinearLayout>(R.id.ll_channel_zapping)?.visibility = View.VISIBLE
            // Every digit restarts the 3 s timer, so the lookup runs 3 s after the last key.
            zappingHandler?.removeCallbacksAndMessages(null)
            zappingHandler?.postDelayed({ zapToTypedNumber() }, 3000)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    fun zapToTypedNumber() {
        // Looks the typed number up in the stored live streams.
        val stream = StreamDbHelper(this).getLiveStreamByNum(channelNumberBuffer.toString())
        // No match, or a stream without a category, shows the not-found message instead.
        if (stream == null || stream.categoryId.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_channel_zapping)?.text = getString(R.string.no_channel_found)
            findViewById<LinearLayout>(R.id.ll_channel_zapping)?.visibility = View.VISIBLE
        } else if (ParentalControlDb(this).exists(stream.streamType, stream.categoryId, false)) {
            // A locked category asks for the parental password; with no password stored, the
            // channel plays directly.
            val password = ParentalControlDb(this).getPassword("") ?: ""
            if (password.isEmpty()) selectMatchingStream(stream)
            else DialogHelper.showParentalPasswordDialog(this, password, ChannelZapCallback(this, stream))
        } else {
            selectMatchingStream(stream)
        }
        // The typed digits are cleared 2 s after every attempt.
        zappingHandler?.postDelayed(PlaybackRetryTask(this, 1), 2000)
    }

    /** Switches to the category of [model] and plays it. */
    fun selectMatchingStream(model: StreamDataModel) {
        // Loads the whole category of the typed channel so zapping continues inside it; an empty
        // category leaves everything as it was.
        val streams = StreamDbHelper(this).getStreams(model.categoryId, "live", "live")
        if (streams.isEmpty()) return
        streamList = streams
        currentCategory = CategoryModel().apply { categoryId = model.categoryId }
        playStreamById(model.streamId)
    }

    // ---- Categories panel ----

    /** Loads the live categories (reload) or the streams of the category at categoryIndex. */
    fun loadCategory(reload: Boolean, firstLoad: Boolean) {
        // LoadCategoriesTask runs on the io scheduler, and CategoryObserver gets the result on the
        // main thread together with both flags.
        Observable.fromCallable(LoadCategoriesTask(reload, this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CategoryObserver(this, reload, firstLoad))
    }

    fun applyLayoutForMode() {
        val panel = findViewById<View>(R.id.ll_category_panel)
        // Opening the panel dismisses any dialog fragment first so it is not covered.
        if (isLiveCategoryMode) {
            fragment?.dismissAllowingStateLoss()
            panel?.visibility = View.VISIBLE
            showCategoryList()
        } else {
            panel?.visibility = View.GONE
        }
    }

    fun showCategoryList() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView) ?: return
        // Same list as the category switcher: favourites first, uncategorised last.
        LoadCategoriesTask(true, this).call()
        val categories = categoryList ?: return
        recyclerView.visibility = View.VISIBLE
        recyclerView.adapter = CategoryAdapter2(categories, this, currentCategory, recyclerView, "live",
            object : CategoryAdapter2.CategoryClickListener {
                override fun onClick(categoryModel: CategoryModel) {
                    // A picked category plays its first channel.
                    categoryIndex = categories.indexOf(categoryModel).coerceAtLeast(0)
                    currentCategory = categoryModel
                    action = "live_category"
                    // The panel closes before loadCategory(false, true) loads the picked
                    // category's streams.
                    isLiveCategoryMode = false
                    applyLayoutForMode()
                    loadCategory(false, true)
                }
            })
    }

    fun showChannelList() {
        // Without a current stream the channel list is not opened.
        if (currentStream == null) return
        runOnUiThread(DelayedRunnable(this, 2))
    }

    // ---- Controls ----

    fun showControlsTemporarily() {
        // Each call restarts the 7 s hide timer and refreshes the clock.
        controlsHandler?.removeCallbacksAndMessages(null)
        findViewById<View>(R.id.controls)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDateTime)?.text = getCurrentTimeFormatted()
        // Focus goes to whichever of pause or play is visible, so OK toggles playback.
        findViewById<View>(if (player?.isPlaying == true) R.id.exo_pause else R.id.exo_play)?.requestFocus()
        controlsHandler?.postDelayed({ hideControls() }, 7000)
    }

    fun hideControls() {
        findViewById<View>(R.id.controls)?.visibility = View.GONE
    }

    fun seekBy(forward: Boolean) {
        // Ignored without a player.
        val p = player ?: return
        // A pending seek is cancelled so presses within 1 s add up into one DispatchRunnable.
        seekHandler?.removeCallbacksAndMessages(null)
        seekOffsetMs += if (forward) 10000 else -10000
        findViewById<TextView>(R.id.tv_seek_overlay)?.text =
            if (seekOffsetMs > 0) "+${seekOffsetMs / 1000}s" else "${seekOffsetMs / 1000}s"
        findViewById<View>(R.id.ll_seek_overlay)?.visibility = View.VISIBLE
        seekHandler?.postDelayed(DispatchRunnable(p, this, 0), 1000)
    }

    fun zap(step: Int) {
        if (streamList.isEmpty()) return
        // Adding the size keeps the sum non-negative for a step of -1, since Kotlin's % keeps the
        // dividend's sign. With 5 channels, index 0 and step -1 give 4, and index 4 and step 1
        // give 0.
        currentIndex = (currentIndex + step + streamList.size) % streamList.size
        playItem()
    }

    override fun onClick(v: View) {
        val controlsHidden = findViewById<View>(R.id.controls)?.visibility != View.VISIBLE
        // While the controls are hidden a click only reveals them; the category button acts at
        // once.
        if (controlsHidden && v.id != R.id.iv_category_mode) {
            showControlsTemporarily()
            return
        }
        when (v.id) {
            R.id.exo_next -> zap(1)
            R.id.exo_prev -> zap(-1)
            R.id.exo_play -> player?.play()
            R.id.exo_pause -> player?.pause()
            R.id.btn_channel_menu -> showChannelList()
            R.id.btn_settings -> trackSelector?.let { PlayerSettingsDialog.show(this, it, player) }
            R.id.exo_epg -> if (epgList.isNotEmpty()) DialogHelper.showEpgDialog(this, epgList)
            R.id.iv_category_mode -> {
                isLiveCategoryMode = !isLiveCategoryMode
                applyLayoutForMode()
            }
            R.id.btn_aspect_ratio -> {
                // Cycles through the modes and stores the choice so the next player screen starts
                // with it.
                aspectRatioIndex = (aspectRatioIndex + 1) % StreamPlayerActivity.aspectRatioModes.size
                playerView?.resizeMode = StreamPlayerActivity.aspectRatioModes[aspectRatioIndex]
                AppPrefs.editor?.putInt("aspectratio", aspectRatioIndex)?.apply()
                val names = intArrayOf(R.string.exo_fit, R.string.exo_fixed_width, R.string.exo_fixed_height, R.string.exo_fill, R.string.exo_zoom)
                findViewById<TextView>(R.id.app_aspect_ratio_text)?.text = getString(names[aspectRatioIndex])
                // The mode name shows for 3 s.
                val layout = findViewById<View>(R.id.ll_aspect_ratio)
                layout?.visibility = View.VISIBLE
                layout?.postDelayed({ layout.visibility = View.GONE }, 3000)
            }
            R.id.exo_recording -> {
                val stream = currentStream ?: return
                // Nothing happens when the storage permission check fails. While the recording
                // status preference reads processing, a toast reports that a recording is already
                // running.
                if (checkStoragePermissions()) {
                    if (AppPrefs.prefs?.getString("recording_current_status", "") == "processing") {
                        CustomToast.makeText(AppActivity.appContext, getString(R.string.recording_running), 3000, 3).show()
                    } else {
                        DialogHelper.showRecordingDialog(this, stream)
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Up and channel-up move to the next entry of streamList; down and channel-down move
            // to the previous one.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> zap(1)
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> zap(-1)
            // Menu opens the channel list, like the channel menu button.
            KeyEvent.KEYCODE_MENU -> showChannelList()
            // Fast-forward and rewind go through seekBy in 10 s steps.
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> seekBy(true)
            KeyEvent.KEYCODE_MEDIA_REWIND -> seekBy(false)
            KeyEvent.KEYCODE_MEDIA_PLAY -> player?.play()
            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> player?.pause()
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_SPACE ->
                player?.let { if (it.isPlaying) it.pause() else it.play() }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // With the controls visible, centre or Enter gets default handling on the focused
                // control; otherwise it opens the channel list.
                if (findViewById<View>(R.id.controls)?.visibility == View.VISIBLE) return super.onKeyDown(keyCode, event)
                showChannelList()
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        // Every key handled above is consumed.
        return true
    }

    override fun onBackPressed() {
        // Back steps out in order: it closes the category panel, then hides the controls, and only
        // then leaves.
        when {
            isLiveCategoryMode -> {
                isLiveCategoryMode = false
                applyLayoutForMode()
            }
            findViewById<View>(R.id.controls)?.visibility == View.VISIBLE -> hideControls()
            else -> {
                // Set first so no retry or resume starts the player while the activity finishes.
                isFinishingByUser = true
                super.onBackPressed()
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the player when none exists, such as after retryOrShowError gave up, unless the
        // user is leaving.
        if (player == null && currentStream?.isPlayable() == true && !isFinishingByUser) initializePlayer()
        playerView?.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Pauses but keeps the player, so returning resumes the same one.
        player?.pause()
        playerView?.onPause()
    }

    override fun onDestroy() {
        // Blocks restarts before releasing, then clears every handler so no delayed runnable
        // touches a destroyed activity.
        isFinishingByUser = true
        releasePlayer()
        controlsHandler?.removeCallbacksAndMessages(null)
        zappingHandler?.removeCallbacksAndMessages(null)
        seekHandler?.removeCallbacksAndMessages(null)
        tempHandler?.removeCallbacksAndMessages(null)
        // Restores the shared flag cleared in onCreate.
        isConnected = true
        super.onDestroy()
    }

    companion object {
        /** Shows a now or next programme of the external XMLTV guide (plain title, timestamps). */
        @JvmStatic
        fun updateEpgViews(activity: StreamLivePlayerActivity, isNext: Boolean, epg: EpgListing) {
            val label = activity.getString(if (isNext) R.string.next else R.string.now)
            activity.findViewById<TextView>(if (isNext) R.id.exo_next_channel_name else R.id.exo_channel_name)?.text =
                if (epg.title.isNullOrEmpty()) "" else "$label: ${epg.title}"
            val timeView = activity.findViewById<TextView>(if (isNext) R.id.exo_next_channel_time else R.id.exo_channel_time)
            // Both timestamps must be positive for the time range and the timeline to be shown.
            if (epg.externalStartTimeStamp > 0 && epg.externalStopTimeStamp > 0) {
                if (!isNext) {
                    val progress = getCurrentProgressPercent(epg.externalStartTimeStamp, epg.externalStopTimeStamp)
                    // Same inversion as showPanelEpg: 30 percent becomes 70.
                    activity.findViewById<ProgressBar>(R.id.progress_time_line)?.progress = if (progress != 0) 100 - progress else 0
                }
                timeView?.text = formatTimestampAlt(epg.externalStartTimeStamp) + "-" + formatTimestampAlt(epg.externalStopTimeStamp)
            } else timeView?.text = ""
        }
    }
}
