/*
 * Plays a playlist of local audio or video files with ExoPlayer and keeps a watch-time history for
 * videos. onCreate reads the FileModel passed in the intent and picks its playlist from
 * AudioFilter for audio or RecordingHolder otherwise. It then finds the entry's position and calls
 * prepareCurrentMedia. That method sets the title and the orientation or artwork, and for a video
 * with a history row it asks whether to resume before initializePlayer builds the player. The
 * player listener seeks to the chosen position on the first READY state, and on END it drops the
 * history row and advances. releasePlayer writes the position back to table_audio_video and tears
 * the player down. It must run before currentIndex changes and a new prepareCurrentMedia call
 * starts.
 */
package com.velbevel.ndplayer.player

import android.content.ContentValues
import android.content.Context
import android.content.pm.ActivityInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.ndplayer.models.FileModel
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.EventLogger

import app.callbacks.BaseActivity
import app.db.DatabaseHelper
import app.db.Preferences
import app.dialog.DialogHelper
import app.player.callbacks.DispatchRunnable
import app.player.callbacks.DownloadManager
import app.player.callbacks.HideLayoutTask
import app.player.callbacks.PlayerSettingsDialog
import cache.AudioFilter
import cache.RecordingHolder
import app.listener.ResumeListener
import app.util.PlayerState
import app.util.MessageToast
import app.util.CustomToast
import app.util.parseLongSafe

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

import com.player.classicoplu.R

/**
 * Player screen for one playlist. It handles its own button clicks, acts as the PlayerView's
 * PlaybackPreparer so the view can call back into initializePlayer, and listens for controller
 * visibility to manage focus and system UI.
 */
class FilePlayerActivity : BaseActivity(),
    View.OnClickListener,
    PlaybackPreparer, PlayerControlView.VisibilityListener {

    private var seekOverlayText: TextView? = null
    @JvmField var seekOverlayLayout: LinearLayout? = null
    @JvmField var seekHandler: Handler? = null
    /**
     * Total seek offset in ms built up by repeated rewind and fast-forward taps; seekByTenSeconds
     * passes this activity to the runnable it posts, and these fields are plain Java fields.
     */
    @JvmField var seekOffsetMs = 0

    private var currentModel: FileModel? = null
    /**
     * Id of the playing entry; "0" matches the fallback of FileModel.id when the key is null.
     */
    private var currentId: String = "0"
    /**
     * Either "type_video" or "type_audio" in the checks below; it decides orientation probing,
     * history writes, the ad banner and how a hidden controller is treated.
     */
    private var mediaType: String = "type_video"
    /**
     * One-shot flag: while true, the next READY state seeks to resumePositionValue and clears it.
     */
    private var restorePosition: Boolean = true
    /**
     * Set when a finished video's history row is deleted, so releasePlayer does not write it back;
     * prepareCurrentMedia clears it for each new entry.
     */
    private var removedFromHistory: Boolean = false

    private var databaseHelper: DatabaseHelper? = null
    private var context: Context? = null
    private var playerView: PlayerView? = null
    private var playlist: List<FileModel>? = null
    /**
     * Position in playlist; next and previous wrap around at both ends.
     */
    private var currentIndex: Int = 0
    /**
     * Index into RESIZE_MODES; each aspect tap advances it modulo the array size and saves it
     * under "aspectratio".
     */
    private var aspectRatioIndex: Int = 0
    private var player: SimpleExoPlayer? = null

    /**
     * Kept so releaseMediaDrm can free it; createDrmSessionManager replaces it each time.
     */
    private var mediaDrm: FrameworkMediaDrm? = null
    private var titleView: TextView? = null
    private var pauseButton: ImageButton? = null
    private var playButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var fastForwardButton: ImageButton? = null

    /**
     * Track selection settings carried from one player to the next and across recreation: copied
     * from the selector in releasePlayer and onSaveInstanceState, then applied to each new
     * DefaultTrackSelector.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var shouldAutoPlay = false
    /**
     * -1 means no seek before prepare (see clearStartPosition and initializePlayer).
     */
    private var resumeWindowIndex = 0
    private var resumePositionMs: Long = 0
    private var resizeMode = RESIZE_MODES[0]

    /**
     * Last track group array checked in onTracksChanged; nulled for each new player so its first
     * tracks are always checked.
     */
    private var lastTrackGroups: TrackGroupArray? = null
    private var uiHandler: Handler? = null
    private var progressBar: ProgressBar? = null
    /**
     * Position in ms to seek to on the first READY state: 0 when starting over or changing entry,
     * the stored watchtime when resuming.
     */
    private var resumePositionValue: Long = 0
    private var currentUri: Uri? = null
    /**
     * Built once in onCreate and shared by every media source.
     */
    private var dataSourceFactory: DataSource.Factory? = null

    companion object {
        // Resize modes: fit, fixed width, fixed height, fill, zoom
        private val RESIZE_MODES = intArrayOf(0, 1, 2, 3, 4)

        /**
         * Shared by all instances; onCreate installs it as the process-wide default CookieHandler.
         */
        @JvmField var cookieManager: CookieManager? = CookieManager()

        init {
            // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
            // them.
            cookieManager!!.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }

    // Activity Life Cycle
    public override fun onCreate(icicle: Bundle?) {
        // Set before the content view is inflated so the first layout is already full screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(icicle)

        setContentView(R.layout.activity_exo_player)
        context = this

        playerView = findViewById(R.id.playerView)
        progressBar = findViewById(R.id.progressBar)
        seekOverlayText = findViewById(R.id.tv_seek_overlay)
        val info: TextView? = findViewById(R.id.app_video_status_text)
        val infoLayout: LinearLayout? = findViewById(R.id.app_video_status)
        seekOverlayLayout = findViewById(R.id.ll_seek_overlay)
        databaseHelper = DatabaseHelper(this)
        dataSourceFactory =
            DownloadManager.getInstance(this).createDataSourceFactory()

        // Installed only when not already the default, so each new activity instance does not
        // replace it.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }

        // Starting aspect index, default 3; it is not applied to the view here, so with the
        // default the first aspect tap moves to index 4.
        aspectRatioIndex = Preferences.getPrefs()?.getInt("decorder", 3) ?: 3

        playerView?.setControllerVisibilityListener(this)
        playerView?.requestFocus()

        // A saved bundle restores the selector settings and resume window and position; a fresh
        // start clears them so the first prepare does no early seek.
        if (icicle != null) {
            trackSelectorParameters = icicle.getParcelable("track_selector_parameters")
            shouldAutoPlay = icicle.getBoolean("auto_play")
            resumeWindowIndex = icicle.getInt("window")
            resumePositionMs = icicle.getLong("position")
        } else {
            trackSelectorParameters =
                DefaultTrackSelector.ParametersBuilder().build()
            shouldAutoPlay = true
            clearStartPosition()
        }
        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        fastForwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)

        val channelName: TextView? = findViewById(R.id.exo_channel_name)
        val time: TextView? = findViewById(R.id.exo_channel_time)
        val playerTimeLine: ProgressBar? = findViewById(R.id.progress_time_line)

        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_player_tracker)?.setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        // Both handlers are bound to the main thread's looper because onCreate runs there.
        seekHandler = Handler()
        uiHandler = Handler()

        val uiHandler = Handler()
        val hideHandler = Handler()

        val intent = intent
        // Without a model there is nothing to play and the screen is closed through the back
        // dispatcher.
        currentModel = intent.getParcelableExtra("model")

        if (currentModel != null) {
            currentId = currentModel!!.id
            mediaType = currentModel!!.type ?: "type_video"
            PlayerState.getInstance().mediaType = mediaType

            val action = intent.action
            Handler(Looper.getMainLooper())
            playlist = ArrayList()
            // Audio entries come from AudioFilter and everything else from RecordingHolder; either
            // lookup can yield null, which leads to the close below.
            playlist = if (currentModel!!.type == "type_audio") {
                AudioFilter.getInstance()?.getAudio()
            } else {
                RecordingHolder.getInstance()?.getRec()
            }
            val mid = currentId
            // Case-insensitive id match; if the id is absent, foundIndex stays 0 and the first
            // entry plays. For example, id "ab" in a list with "x" and "AB" gives index 1.
            var foundIndex = 0
            if (playlist != null && !playlist!!.isEmpty()) {
                for (i in playlist!!.indices) {
                    if (playlist!![i].id.equals(mid, ignoreCase = true)) {
                        foundIndex = i
                        break
                    }
                }
                currentIndex = foundIndex

                prepareCurrentMedia()
            } else {
                // An empty or missing playlist closes the screen.
                onBackPressedDispatcher.onBackPressed()
            }
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Zeroed before releasePlayer, which saves the position to history and frees the player
        // and DRM.
        resumePositionValue = 0
        releasePlayer()
    }

    /**
     * Creates the drm session manager.
     *
     * @param uuid                   The drm scheme.
     * @param licenseUrl             The URL of the license server.
     * @param keyRequestPropertiesArray Key request header values as a key, value pair array.
     * @param multiSession           Allow multiple sessions or not.
     * @return a instance of [DefaultDrmSessionManager]
     * @throws UnsupportedDrmException if the device isn't compatible with the scheme
     */
    private fun createDrmSessionManager(
        uuid: UUID, licenseUrl: String, keyRequestPropertiesArray: Array<String>?, multiSession: Boolean
    ): DefaultDrmSessionManager {
        val httpMediaDrmCallback =
            HttpMediaDrmCallback(
                licenseUrl,
                DownloadManager.getInstance(context).createHttpDataSourceFactory()
            )
        if (keyRequestPropertiesArray != null) {
            var i = 0
            // Entries are read as key/value pairs, two at a time; a trailing key with no value is
            // skipped. For example, ["A","1","B"] sets A=1, and then at i=2 the check 2 < 2 fails,
            // so B is dropped.
            while (i < keyRequestPropertiesArray.size - 1) {
                httpMediaDrmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                    keyRequestPropertiesArray[i + 1]
                )
                i += 2
            }
        }

        // Frees any earlier instance first, so at most one FrameworkMediaDrm is held.
        releaseMediaDrm()
        mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        return DefaultDrmSessionManager(uuid, mediaDrm!!, httpMediaDrmCallback, null, multiSession)
    }

    private fun releaseMediaDrm() {
        // Does nothing when no DRM instance is held.
        mediaDrm?.let {
            it.release()
            mediaDrm = null
        }
    }

    /**
     * Loads playlist[currentIndex] into the current fields and either starts playback or shows the
     * resume dialog. initializePlayer does nothing while a player exists, so callers release the
     * old player first. Any exception is logged and swallowed, which leaves no player running.
     */
    private fun prepareCurrentMedia() {
        try {
            removedFromHistory = false

            if (playlist != null && !playlist!!.isEmpty()
            ) {
                currentModel = playlist!![currentIndex]
                currentId = playlist!![currentIndex].id
                val channelName = playlist!![currentIndex].name
                // The model's title is used as the file path string for probing and is stored in
                // the path column of the history.
                val streamUrl = playlist!![currentIndex].title ?: ""

                titleView?.text = channelName

                if (mediaType == "type_video") {
                    // Probes the video size with the platform player to pick the orientation. For
                    // example, 1080x1920 gives portrait; 1920x1080, or a square frame, gives
                    // sensor landscape, since only a height strictly greater than the width counts
                    // as portrait.
                    val mediaPlayer = MediaPlayer()
                    // A file the platform player can't open keeps the orientation and still plays.
                    try {
                        mediaPlayer.setDataSource(streamUrl)
                        mediaPlayer.prepare()
                        requestedOrientation = if (mediaPlayer.videoHeight > mediaPlayer.videoWidth) {
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Released whether or not the probe succeeded.
                    mediaPlayer.release()
                } else {
                    loadAudioArtwork(streamUrl)
                }

                // ExoPlayer plays this file URI; initializePlayer reads it.
                currentUri = Uri.fromFile(currentModel?.file)

                if (mediaType == "type_video") {
                    // A history row exists for this id, so the user chooses first; the controller
                    // is hidden so it does not sit over the dialog.
                    if (databaseHelper!!.hasRecord(currentId)) {
                        playerView?.hideController()
                        DialogHelper.showResumeDialog(this, channelName,
                            object : ResumeListener {
                                override fun onResumeAction(action: Int) {
                                    // 1 starts from the beginning, 2 resumes from the stored
                                    // watchtime, 3 leaves the screen.
                                    when (action) {
                                        1 -> {
                                            resumePositionValue = 0L
                                            restorePosition = true
                                            initializePlayer()

                                        }

                                        2 -> {
                                            // Recreated if missing, because the query below needs
                                            // it.
                                            if (databaseHelper == null)
                                                databaseHelper = DatabaseHelper(this@FilePlayerActivity)
                                            restorePosition = true
                                            var watchTime = 0L
                                            val readableDatabase: SQLiteDatabase =
                                                databaseHelper!!.readableDatabase
                                            try {
                                                // Reads the stored watch time for this id; the value
                                                // is kept as a string and converted with
                                                // parseLongSafe.
                                                val cursor: Cursor = readableDatabase.rawQuery(
                                                    "SELECT *FROM table_audio_video WHERE id=? LIMIT 1",
                                                    arrayOf(currentId)
                                                )
                                                if (cursor.moveToFirst()) {
                                                    do {
                                                        watchTime = parseLongSafe(
                                                            cursor.getString(cursor.getColumnIndex("watchtime"))
                                                        )
                                                    } while (cursor.moveToNext())
                                                }
                                                cursor.close()
                                            } catch (e: Exception) {
                                                // On a query failure watchTime stays 0 and playback
                                                // starts from the beginning.
                                                e.printStackTrace()
                                            }
                                            resumePositionValue = watchTime
                                            initializePlayer()
                                        }

                                        3 -> {
                                            onBackPressedDispatcher.onBackPressed()
                                        }
                                    }
                                }
                            }
                        )
                    } else
                        initializePlayer()
                } else
                    initializePlayer()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key down hides the controller and key up shows it again; dispatchKeyEvent routes the
        // menu key here.
        playerView?.hideController()
        return super.onKeyDown(keyCode, event)
    }

    public override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.showController()
        return super.onKeyUp(keyCode, event)
    }

    private fun getOfflineStreamKeys(uri: Uri?): List<StreamKey> {
        // Stream keys of any finished download of this URI, so DASH, HLS and SmoothStreaming
        // sources load only those parts.
        return DownloadManager.getInstance(context)
            .getDownloadTracker()
            .getOfflineStreamKeys(uri)
    }

    private fun showAdBanner() {
        findViewById<RelativeLayout>(R.id.rl_ads)?.visibility = View.VISIBLE
        // Layout params take pixels, so 160 is device pixels, not dp.
        findViewById<RelativeLayout>(R.id.rl_ads).layoutParams.height = 160
        loadAds(findViewById<RelativeLayout>(R.id.rl_ads))
    }


    /**
     * First media source built by initializePlayer; cleared in releasePlayer.
     */
    private var mediaSource: MediaSource? = null
    // Internal methods

    private fun initializePlayer() {


        // Does nothing while a player exists, so repeated preparePlayback calls do not build a
        // second player.
        if (player == null) {


            val intent = intent
            val loadStart = true
            val uris = arrayOf<Uri?>(intent.data)
            // The single slot starts as the intent data and is overwritten with the current file,
            // so only that file is played.
            uris[0] = currentUri

            // Records the last played id and folder, split into audio keys and video keys.
            if (mediaType == "type_audio") {
                Preferences.getPrefsEditor()?.putString(
                    "lastplayaudioid",
                    currentModel?.id
                )
                Preferences.getPrefsEditor()?.apply()
                Preferences.getPrefsEditor()?.putString(
                    "lastplayaudiofolder",
                    currentModel?.folderName
                )
                Preferences.getPrefsEditor()?.apply()
            } else {
                Preferences.getPrefsEditor()?.putString("lastplayvideoid", currentId)
                Preferences.getPrefsEditor()?.apply()
                Preferences.getPrefsEditor()?.putString(
                    "lastplayvideofolder",
                    currentModel?.folderName
                )
                Preferences.getPrefsEditor()?.apply()
            }
            // Only http URIs can fail this check; a file URI from Uri.fromFile passes.
            if (!Util.checkCleartextTrafficPermitted(*uris.map { MediaItem.fromUri(it!!) }.toTypedArray())) {
                MessageToast.showToast(
                    getString(R.string.error_cleartext_not_permitted),
                    3000,
                    3
                )
                return
            }
            // Returns true when it had to request the storage permission, and then no player is
            // built on this call.
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris.filterNotNull().toTypedArray())) {
                return
            }

            var drmSessionManager: DefaultDrmSessionManager? = null
            // DRM is set up only when the intent names a scheme, either by name or by UUID.
            if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
                val drmLicenseUrl = intent.getStringExtra("drm_license_url")
                val keyRequestPropertiesArray =
                    intent.getStringArrayExtra("drm_key_request_properties")
                val multiSession = intent.getBooleanExtra("drm_multi_session", false)
                var errorStringId = R.string.error_drm_unknown
                // DRM is not available below API 18.
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported
                } else {
                    try {
                        val drmSchemeExtra = if (intent.hasExtra("drm_scheme"))
                            "drm_scheme"
                        else
                            "drm_scheme_uuid"
                        // Returns null for a name or UUID string it does not recognize, which is
                        // reported as an unsupported scheme.
                        val drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra) ?: "")
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                        } else {
                            drmSessionManager =
                                createDrmSessionManager(
                                    drmSchemeUuid,
                                    drmLicenseUrl ?: "",
                                    keyRequestPropertiesArray,
                                    multiSession
                                )
                        }
                    } catch (e: UnsupportedDrmException) {
                        // Reason 1: the scheme is not supported
                        if (e.reason == 1) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                        } else {
                            errorStringId = R.string.error_drm_unknown
                        }
                    }

                }
                // Every failure path above leaves the manager null, so the error toast is shown
                // and the screen closes.
                if (drmSessionManager == null) {
                    CustomToast.makeText(
                        AppActivity.appContext,
                        getString(errorStringId),
                        3000,
                        3
                    ).show()
                    finish()
                    return
                }
            }

            val trackSelectionFactory: ExoTrackSelection.Factory
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            // A missing value or "default" selects adaptive track selection and "random" selects
            // random selection; any other value closes the screen.
            if (abrAlgorithm == null || abrAlgorithm == "default") {
                trackSelectionFactory = AdaptiveTrackSelection.Factory()
            } else if (abrAlgorithm == "random") {
                trackSelectionFactory = RandomTrackSelection.Factory()
            } else {
                CustomToast.makeText(
                    AppActivity.appContext,
                    getString(R.string.error_unrecognized_abr_algorithm),
                    3000,
                    3
                ).show()
                finish()
                return
            }

            // Extension renderer mode 2: prefer extension renderers
            val renderersFactory = DefaultRenderersFactory(this, 2)

            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            // Applies settings carried over from the previous player or the saved bundle.
            trackSelector!!.setParameters(trackSelectorParameters!!)
            // Forces onTracksChanged to check the new player's first tracks.
            lastTrackGroups = null

            player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector!!).build()
            val componentListener = PlayerEventListener()

            with(player!!){
                addListener(componentListener)
                playWhenReady = loadStart
                addAnalyticsListener(EventLogger(this@FilePlayerActivity.trackSelector))
            }
            // Set the player to PlayerView

            playerView?.setPlayer(player)
            // Lets the PlayerView call preparePlayback, which re-enters initializePlayer.
            playerView?.setPlaybackPreparer(this)
            // Provides the available MediaSources
            val dataSourceFactory = dataSourceFactory!!
            val mediaSources: Array<MediaSource> = Array(uris.size) { index ->
                val uri = uris[index]!!
                // With an empty override the type is inferred from the URI's path, such as its
                // file extension.
                val utype = Util.inferContentType(uri, "")
                var mediaSource: MediaSource

                when (utype) {
                    // DASH
                    0 ->
                        mediaSource = DashMediaSource.Factory(
                            DefaultDashChunkSource.Factory(dataSourceFactory),
                            dataSourceFactory
                        ).setStreamKeys(getOfflineStreamKeys(uri))
                            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                            .setDrmSessionManager(drmSessionManager)
                            .createMediaSource(MediaItem.fromUri(uri))

                    // HLS
                    2 -> {
                        val dataSourceFac = DefaultHlsDataSourceFactory(dataSourceFactory)
                        val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
                        mediaSource = HlsMediaSource.Factory(
                            dataSourceFac
                        ).setExtractorFactory(HlsExtractorFactory.DEFAULT)
                            .setLoadErrorHandlingPolicy(loadErrorPolicy)
                            .setStreamKeys(getOfflineStreamKeys(uri))
                            .setDrmSessionManager(drmSessionManager)
                            .createMediaSource(MediaItem.fromUri(uri))
                    }

                    // SmoothStreaming
                    1 ->
                        mediaSource = SsMediaSource.Factory(
                            DefaultSsChunkSource.Factory(dataSourceFactory),
                            dataSourceFactory
                        ).setStreamKeys(getOfflineStreamKeys(uri))
                            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                            .setDrmSessionManager(drmSessionManager)
                            .createMediaSource(MediaItem.fromUri(uri))

                    // Progressive
                    com.google.android.exoplayer2.C.TYPE_OTHER ->
                        mediaSource = ProgressiveMediaSource.Factory(
                            dataSourceFactory, DefaultExtractorsFactory()
                        ).setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                            .setContinueLoadingCheckIntervalBytes(1024 * 1024)
                            .setDrmSessionManager(drmSessionManager)
                            .createMediaSource(MediaItem.fromUri(uri))

                    else -> {
                        // Any other content type aborts initializePlayer and propagates to its
                        // caller.
                        throw IllegalStateException("Unsupported type: $utype")
                    }
                }
                mediaSource
            }

            this.mediaSource = mediaSources[0]

            // A resume window other than -1, which exists only after restoring saved state, seeks
            // before prepare, and prepare then keeps that position instead of resetting it.
            val existingResumeWindowIndex = resumeWindowIndex
            val haveResumePosition = existingResumeWindowIndex != -1
            if (haveResumePosition) {
                player?.seekTo(existingResumeWindowIndex, resumePositionMs)
            }

            player?.prepare(mediaSource!!, !haveResumePosition, false)
        }
    }

    private fun loadAudioArtwork(streamUrl: String) {
        // An empty path leaves the backdrop as it is.
        if (streamUrl.isEmpty()) return
        // Hidden first, so an earlier track's artwork does not stay when this file has none.
        findViewById<RelativeLayout>(R.id.rl_backdrop)?.visibility = View.GONE

        val retriever = MediaMetadataRetriever()
        // Exceptions from the retriever reach prepareCurrentMedia's catch.
        retriever.setDataSource(streamUrl)
        val data = retriever.embeddedPicture
        if (data != null) {
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            // The artwork is shown only when the embedded bytes decode to a bitmap.
            if (bitmap != null) {
                findViewById<RelativeLayout>(R.id.rl_backdrop)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_backdrop)?.setImageBitmap(bitmap)
            }

        }
    }

    private fun seekByTenSeconds(forward: Boolean) {
        try {

            player?.let { p ->
                seekHandler!!.removeCallbacksAndMessages(null)

                // Adjust offset
                if (forward) {
                    seekOffsetMs += 10000
                } else {
                    seekOffsetMs -= 10000
                }

                // Update text
                if (seekOffsetMs > 0) {
                    seekOverlayText?.text = "+${seekOffsetMs / 1000}s"
                } else {
                    seekOverlayText?.text = "${seekOffsetMs / 1000}s"
                }
                seekOverlayLayout?.visibility = View.VISIBLE

                // Posted one second after the last tap with the player and this activity.
                seekHandler!!.postDelayed(
                    DispatchRunnable(p, this, 1), 1000
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun releasePlayer() {

        // Does nothing when no player exists, apart from the DRM release at the end.
        player?.let { exoPlayer ->

            resumePositionValue = exoPlayer.currentPosition
            restorePosition = true

            // History is kept only for videos, and not for one whose row was just deleted on
            // reaching the end.
            if (!removedFromHistory && mediaType == "type_video") {
                // An existing row gets only its watchtime updated; otherwise a full row with the
                // model's metadata is inserted in a transaction.
                if (databaseHelper!!.hasRecord(currentId)) {
                    databaseHelper?.let { helper ->
                        val writableDatabase: SQLiteDatabase = helper.writableDatabase
                        val values = ContentValues()
                        values.put("id", currentId)
                        values.put("watchtime", exoPlayer.currentPosition)
                        writableDatabase.update("table_audio_video", values, "id=?", arrayOf(currentId))
                    }
                } else {
                    currentModel?.watchTime = player!!.currentPosition
                    databaseHelper?.let { helper ->
                        currentModel?.let { currentModel ->
                            try {
                                val db: SQLiteDatabase = helper.writableDatabase
                                db.beginTransaction()
                                val values = ContentValues()
                                values.put("id", currentModel.id)
                                values.put("name", currentModel.name)
                                values.put("duration", currentModel.duration)
                                values.put("path", currentModel.title)
                                values.put("type", currentModel.type)
                                values.put("watchtime", currentModel.watchTime)
                                values.put("foldername", currentModel.folderName)
                                db.insert("table_audio_video", null, values)
                                db.setTransactionSuccessful()
                                db.endTransaction()
                                db.close()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                Log.e("VideoDatabase", "exception$e")
                            }
                        }
                    }
                }
            }

            // Runs after the position has been read and stored above.
            exoPlayer.seekTo(0L)

            trackSelector?.run {
                // Keeps the user's track settings for the next player.
                trackSelectorParameters = parameters
            }

            updateResumeState()

            exoPlayer.release()
            player = null
            mediaSource = null
            trackSelector = null
        }

        // Runs even without a player, so DRM from a failed setup is freed.
        releaseMediaDrm()
    }

    private fun clearStartPosition() {
        // -1 means no resume window; initializePlayer then skips the seek before prepare.
        resumeWindowIndex = -1
        resumePositionMs = -9223372036854775807L
    }

    private fun updateResumeState() {
        player?.let {
            shouldAutoPlay = it.playWhenReady
            resumeWindowIndex = it.currentWindowIndex
            // Negative content positions are clamped to 0.
            resumePositionMs = player!!.contentPosition.coerceAtLeast(0L)
        }
    }

    public override fun onPause() {
        super.onPause()
        // For video, a visible controller is only hidden; a hidden one is shown and its pause
        // button clicked, which pauses playback.
        if (mediaType == "type_video") {
            try {
                if (player != null) {
                    if (playerView != null && playerView!!.isControllerVisible) {
                        playerView?.hideController()
                    } else {
                        playerView?.showController()
                        findViewById<View>(R.id.exo_pause).requestFocus()
                        findViewById<View>(R.id.exo_pause).performClick()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (Util.SDK_INT <= 23 && mediaType == "type_video") {
            playerView?.onPause()
        }
    }

    public override fun onResume() {
        super.onResume()
        if (mediaType == "type_audio")
            // Audio screens show the ad banner on every resume.
            showAdBanner()

        // Focuses pause while it is showing and play otherwise, so key navigation lands on the
        // visible control.
        if (pauseButton != null && pauseButton?.visibility == View.VISIBLE) {
            pauseButton?.isFocusable = true
            pauseButton?.requestFocus()
            pauseButton?.requestFocusFromTouch()
        } else {
            playButton?.isFocusable = true
            playButton?.requestFocus()
            playButton?.requestFocusFromTouch()
        }

        playerView?.showController()
        // Above API 23 the PlayerView is resumed here.
        if (Util.SDK_INT > 23) {
            playerView?.onResume()
        }

    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Refreshes the settings and resume state before saving; onCreate reads the same keys
        // back.
        trackSelector?.run {
            trackSelectorParameters = parameters
        }
        updateResumeState()
        outState.putParcelable("track_selector_parameters", trackSelectorParameters)
        outState.putBoolean("auto_play", shouldAutoPlay)
        outState.putInt("window", resumeWindowIndex)
        outState.putLong("position", resumePositionMs)
    }

    // Activity input

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Route menu key presses to onKeyDown/onKeyUp.
        val keyCode = event.keyCode
        val isDown = event.action == KeyEvent.ACTION_DOWN
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu key down and up go through onKeyDown and onKeyUp, which hide and show the
            // controller.
            return if (isDown) onKeyDown(keyCode, event) else onKeyUp(keyCode, event)
        }
        return super.dispatchKeyEvent(event)
    }

    private fun rewind() {
        seekByTenSeconds(false)
    }

    private fun fastForward() {
        seekByTenSeconds(true)
    }

    // PlaybackControlView.PlaybackPreparer implementation

    override fun preparePlayback() {
        // Called by the PlayerView; it builds a player only if none exists.
        initializePlayer()
    }

    // PlaybackControlView.VisibilityListener implementation

    override fun onVisibilityChange(visibility: Int) {

        // A shown controller clears the system UI flags and takes focus on pause or play.
        if (visibility == View.VISIBLE) {
            try {
                playerView?.systemUiVisibility = 0
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (pauseButton != null && pauseButton?.visibility == View.VISIBLE) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton?.requestFocusFromTouch()
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }
        } else {

            // For audio the controller is shown again as soon as it hides; for video the screen
            // goes immersive.
            if (mediaType == "type_audio") {
                try {
                    playerView?.systemUiVisibility = 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                playerView?.showController()
            } else {
                try {
                    // Immersive sticky, full screen, hidden navigation
                    playerView?.systemUiVisibility = 4102
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }
    }

    // User controls

    override fun onClick(view: View) {
        when (view.id) {

            R.id.btn_aspect_ratio -> {

                // Cycles through the five modes; for example, from 4 it goes to (4 + 1) % 5 = 0,
                // which is fit.
                aspectRatioIndex = (aspectRatioIndex + 1) % RESIZE_MODES.size

                resizeMode = RESIZE_MODES[aspectRatioIndex]

                playerView?.let { playerView ->

                    val aspectLayout: LinearLayout = findViewById(R.id.ll_aspect_ratio)
                    val aspectText: TextView = findViewById(R.id.app_aspect_ratio_text)

                    playerView.setResizeMode(resizeMode)
                    when {
                        aspectRatioIndex == 0 ->
                            aspectText.text = getString(R.string.exo_fit)

                        aspectRatioIndex == 1 ->
                            aspectText.text = getString(R.string.exo_fixed_width)

                        aspectRatioIndex == 2 ->
                            aspectText.text = getString(R.string.exo_fixed_height)

                        aspectRatioIndex == 3 ->
                            aspectText.text = getString(R.string.exo_fill)

                        aspectRatioIndex == 4 ->
                            aspectText.text = getString(R.string.exo_zoom)
                    }

                    Preferences.getPrefsEditor()?.putInt("aspectratio", aspectRatioIndex)
                    Preferences.getPrefsEditor()?.apply()

                    aspectLayout.visibility = View.VISIBLE

                    val handler = Handler()
                    handler.removeCallbacksAndMessages(null)
                    // The label overlay is handed to HideLayoutTask after 3000 ms.
                    handler.postDelayed(HideLayoutTask(aspectLayout, 1), 3000)
                }
            }

            // Opens the settings dialog with the current selector and player, which are null when
            // no player exists.
            R.id.btn_player_tracker -> PlayerSettingsDialog.show(
                this@FilePlayerActivity,
                trackSelector,player
            )

            R.id.exo_nextt -> {
                if (mediaType == "type_audio")
                    showAdBanner()
                // Released first so the outgoing entry's position is saved and player is null,
                // letting initializePlayer build a new one.
                releasePlayer()
                currentIndex =
                    if (currentIndex == playlist!!.size - 1) 0 else currentIndex + 1
                resumePositionValue = 0
                prepareCurrentMedia()
            }
            R.id.exo_prevv -> {
                if (mediaType == "type_audio")
                    showAdBanner()
                releasePlayer()
                // Wraps from the first entry to the last; for example, with 5 entries index 0
                // becomes 4.
                if (currentIndex == 0) {
                    currentIndex = playlist!!.size - 1
                } else {
                    currentIndex -= 1
                    if (currentIndex < 0) {
                        currentIndex = 0
                    }
                }
                resumePositionValue = 0
                prepareCurrentMedia()
            }

            R.id.exo_reww -> rewind()
            R.id.exo_ffwdd -> fastForward()
        }
    }

    private inner class PlayerEventListener : Player.EventListener {

        override fun onPositionDiscontinuity(playbackState: Int) {
            // Refreshes the resume state only when the player reports an error.
            if (player != null && player?.playerError != null) {
                updateResumeState()
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onSeekProcessed() {

        }

        override fun onTimelineChanged(
            timeline: Timeline,
            manifest: Any?,
            reason: Int
        ) {
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            // Checks each new track group array once, so the toasts do not repeat for the same
            // tracks.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // Track type 2 is video; support 1 means no playable tracks
                    if (mappedTrackInfo.getTypeSupport(2) == 1) {
                        MessageToast.showToast(
                            getString(R.string.error_unsupported_video), 3000, 3)
                    }
                    // Track type 1 is audio
                    if (mappedTrackInfo.getTypeSupport(1) == 1) {
                        MessageToast.showToast(
                            getString(R.string.error_unsupported_audio
                            ), 3000, 3)
                    }
                }
                lastTrackGroups = trackGroups
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // Buffering
                2 -> progressBar?.visibility = View.VISIBLE
                // Ready
                3 -> {
                    progressBar?.visibility = View.GONE

                    try {
                        // Only the first READY state after setup seeks, because the flag is
                        // cleared here.
                        if (player != null && restorePosition) {
                            restorePosition = false
                            player!!.seekTo(resumePositionValue)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                // Ended
                4 -> {
                    // A finished video loses its history row so it will not offer a resume, and
                    // the flag stops releasePlayer from writing it back.
                    if (mediaType == "type_video") {
                        if (databaseHelper!!.hasRecord(currentId)) {
                            val writableDatabase: SQLiteDatabase = databaseHelper!!.writableDatabase
                            writableDatabase.delete("table_audio_video", "id=?", arrayOf(currentId))
                            removedFromHistory = true
                        }
                    }
                    // Advances as a next tap would, wrapping to the first entry after the last,
                    // for audio too.
                    nextButton?.performClick()

                }
            }
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun onPlayerError(e : ExoPlaybackException) {
            // Frees the player on error only when the activity is finishing or destroyed.
            if (isFinishing ||
                isDestroyed) {
                releasePlayer()
            }
        }
    }

}

// The file fields under the names this player uses (FileModel: key = media id, path = display
// name, label = type, mimeType = duration); the folder is the one the file lies in.
private val FileModel.id: String get() = key ?: "0"
private val FileModel.name: String? get() = path
private val FileModel.type: String? get() = label
private val FileModel.duration: String get() = mimeType
/**
 * Name of the file's parent directory; null when the model has no file or the file has no parent.
 */
private val FileModel.folderName: String? get() = file?.parentFile?.name

// The names this player uses for the local-media preferences.
private fun Preferences.getPrefs() = prefs
private fun Preferences.getPrefsEditor() = prefsEditor
