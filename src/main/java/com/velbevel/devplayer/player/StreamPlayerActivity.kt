package com.velbevel.devplayer.player

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.cache.MovieCache
import app.cache.SeriesCategoryCache

import app.listener.ResumeListener as ResumeDialogListener

import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import app.util.CustomToast
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection as TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util

import data.AppPreferences
import data.RecentWatchDbHelper
import app.database.StreamDbHelper

import app.dialog.DialogHelper

import app.epg.AutoPlayDialog as PlayNextDialog

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

import kotlinx.android.synthetic.main.activity_exo_player.*

import app.player.callbacks.DownloadManager as MediaSourceProvider
import app.player.callbacks.PlayerSettingsDialog as TrackSelectionDialog

import app.util.PlayerState

import app.util.MessageToast

import app.util.DateUtils
import utils.PlayerStatus
import app.util.StreamLauncher as StreamUrlBuilder

/**
 * Implements PlaybackPreparer so the player view's retry control re-enters initializePlayer, and
 * the auto play dialog's listener so the user's choice arrives in onPlayNext or onCancel.
 */
class StreamPlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener, PlayNextDialog.AutoPlayListener {

    /**
     * Playlist for movies, live streams and m3u-login series; currentIndex points into it except
     * for series under the other login types, where episodeList is used instead.
     */
    var streamList: ArrayList<StreamDataModel>? = null
    /**
     * Episode playlist for series under the non-m3u login types, read from the "episode_list"
     * intent extra.
     */
    var episodeList: List<EpisodeSeasonModel>? = null
    /**
     * Episode being played; releasePlayer stores its position and the end-of-playback handler
     * resets it.
     */
    var currentEpisode: EpisodeSeasonModel? = null
    var player: SimpleExoPlayer? = null
    /**
     * Window index captured by savePlayerState; initializePlayer seeks to it only when it is not
     * -1, which onCreate sets as the starting value.
     */
    var resumeWindowIndex: Int = 0
    /**
     * Content position in milliseconds captured with resumeWindowIndex, never below 0.
     */
    var resumePosition: Long = 0
    /**
     * When true, the next STATE_READY seeks to startPosition and clears the flag, so the resume
     * seek happens once per prepared player.
     */
    var needsSeek: Boolean = true
    /**
     * Resume position in milliseconds for the ready-state seek; it is loaded from the database by
     * playCurrentItem and overwritten with the live position by releasePlayer.
     */
    var startPosition: Long = 0L
    /**
     * The source prepared into the current player; nulled when the player is released.
     */
    var mediaSource: MediaSource? = null
    /**
     * Kept so the DRM framework instance can be released on rebuild and in releasePlayer.
     */
    var mediaDrm: FrameworkMediaDrm? = null
    /**
     * Set on STATE_ENDED so releasePlayer does not record the end of a finished item as a resume
     * point; playCurrentItem and the previous button clear it.
     */
    var playbackEnded = false
    /**
     * The URI initializePlayer actually plays; it replaces the intent data in the media URI array.
     */
    var videoUri: Uri? = null

    var trackSelector: DefaultTrackSelector? = null
    /**
     * Carried across player rebuilds: releasePlayer copies the selector's parameters here and
     * initializePlayer applies them to the new selector, so track choices survive retries and item
     * changes.
     */
    var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Last track groups seen, compared by identity so the unsupported-track toasts fire once per
     * new set of groups.
     */
    var lastTrackGroups: TrackGroupArray? = null

    var trackerButton: ImageButton? = null
    /**
     * Index into aspectRatioModes from 0 to 4; 3 selects RESIZE_MODE_FILL and is also the default
     * for the stored preference.
     */
    var aspectRatioIndex: Int = 3
    var resizeMode: Int = aspectRatioModes[3]
    var aspectRatioButton: ImageButton? = null
    var mainHandler: Handler? = null

    var currentStream: StreamDataModel? = null
    /**
     * Value of the "type" intent extra; onCreate rewrites the two recent-watch values to "movie"
     * in the non-series list branch before loading streams.
     */
    var contentType: String = "movie"
    var categoryId: String? = null

    // Retry state for playback errors; no retries once the activity is stopped
    var retryCount: Int = 0
    /**
     * retryOrShowError gives up once retryCount reaches this, so a failing item gets five delayed
     * retries after its first failure before the error is shown.
     */
    val maxRetryCount: Int = 5
    /**
     * True between onStop and onStart and after the screen is left; onPlayerError ignores errors
     * and retryOrShowError posts nothing while it is set.
     */
    var stopped: Boolean = false
    var errorRetryHandler: Handler? = null
    /**
     * Marks a retry posted but not yet run, so onStart can post it again after onStop removed it
     * from the handler.
     */
    private var retryPending: Boolean = false

    /**
     * Built once in onCreate and shared by every media source; initializePlayer requires it to be
     * set.
     */
    var dataSourceFactory: DataSource.Factory? = null

    var nextButton: ImageButton? = null
    var prevButton: ImageButton? = null
    var rewindButton: ImageButton? = null
    var fastForwardButton: ImageButton? = null
    var pauseButton: ImageButton? = null
    var playButton: ImageButton? = null
    var titleView: TextView? = null
    var dateTimeView: TextView? = null

    @JvmField
    var uiHandler: Handler? = null

    /**
     * False between onPause and onPostResume; the end-of-playback dialog is only shown while it is
     * true, so no fragment transaction starts while the activity is paused.
     */
    var resumed: Boolean = true

    /**
     * Position in streamList or episodeList of the item being played; the next and previous
     * buttons wrap it at both ends.
     */
    var currentIndex: Int = 0

    @JvmField
    var seekOffset: Int = 0
    var seekOverlayHandler: Handler? = null

    /**
     * One listener object shared by every player instance; onPause removes it from the current
     * player and onResume adds it back.
     */
    val playerListener: Player.EventListener = object : Player.EventListener {

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            // Identity comparison: only a new TrackGroupArray object triggers the support checks,
            // so repeated callbacks for the same groups stay silent.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // RENDERER_SUPPORT_UNSUPPORTED_TRACKS means tracks of this type exist but no
                    // renderer can play them; playback continues and the user only gets a toast.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                    ) {
                        MessageToast.show(
                            getString(com.player.classicoplu.R.string.error_unsupported_video),
                            3000, 3
                        )
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                    ) {
                        MessageToast.show(
                            getString(com.player.classicoplu.R.string.error_unsupported_audio),
                            3000, 3
                        )
                    }
                }
                lastTrackGroups = trackGroups
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Buffering shows the progress bar, ready hides it and applies any pending resume
            // seek, and ended either retries live streams or finishes the item and may offer the
            // next one.
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    progressBar?.visibility = View.VISIBLE
                }

                Player.STATE_READY -> {
                    // Reaching ready counts as success, so the retry budget is restored for any
                    // later error.
                    retryCount = 0
                    progressBar?.visibility = View.GONE
                    try {
                        val p = player
                        // needsSeek is cleared before seeking so the ready state that follows the
                        // seek does not repeat it; the seek applies the startPosition chosen by
                        // playCurrentItem, the resume dialog or releasePlayer.
                        if (p != null && needsSeek) {
                            needsSeek = false
                            p.seekTo(startPosition)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                Player.STATE_ENDED -> {
                    // A live stream reaching its end is treated like a failure and goes through
                    // the retry path instead of the next-item flow.
                    if (currentStream?.streamType == "live") {
                        savePlayerState()
                        retryOrShowError()
                    } else {
                        // Marked ended before saving so releasePlayer later skips writing the end
                        // position as a resume point.
                        playbackEnded = true
                        savePlayerState()
                        if (!isDestroyed) {
                            // Finished items are taken off the recently watched list
                            if (contentType == "recent_watch_series" || contentType == "series") {
                                // For series under the m3u login type the whole stream sits in the
                                // recent list and is deleted; for other series the episode row
                                // stays but its position is reset to 0.
                                val loginType = AppPreferences.preferences?.getString(
                                    "login_type",
                                    "xtream code api"
                                ) ?: "xtream code api"
                                if (loginType == "xtream code m3u") {
                                    currentStream?.let {
                                        RecentWatchDbHelper(this@StreamPlayerActivity)
                                            .deleteRecentWatch(it.streamId, contentType)
                                    }
                                } else {
                                    currentEpisode?.let {
                                        RecentWatchDbHelper(this@StreamPlayerActivity)
                                            .updateEpisodePosition(it.id, 0L)
                                    }
                                }
                            } else {
                                // Movies and live items are removed from the recent list when they
                                // finish.
                                currentStream?.let {
                                    RecentWatchDbHelper(this@StreamPlayerActivity)
                                        .deleteRecentWatch(it.streamId, contentType)
                                }
                            }

                            // auto_play defaults to true when the preference is missing;
                            // PlayerStatus.isClosed suppresses the prompt once the user has left
                            // the player.
                            val autoPlay = AppPreferences.preferences?.getBoolean("auto_play", true) ?: true
                            if (autoPlay && (!isDestroyed || !isFinishing) && !PlayerStatus.isClosed) {
                                // The title mirrors the wrap-around of the next button: at the
                                // last index the first item's title is offered, so with three
                                // episodes and index 2 the dialog shows episode 0; an empty list
                                // gives an empty title.
                                val index = currentIndex
                                val nextTitle: String
                                if (contentType == "series" && (AppPreferences.preferences?.getString(
                                        "login_type",
                                        "xtream code api"
                                    ) ?: "xtream code api") != "xtream code m3u"
                                ) {
                                    nextTitle = if (!episodeList.isNullOrEmpty()) {
                                        if (index == episodeList!!.size - 1) {
                                            episodeList!![0].title ?: ""
                                        } else {
                                            episodeList!![index + 1].title ?: ""
                                        }
                                    } else {
                                        ""
                                    }
                                } else {
                                    nextTitle = if (!streamList.isNullOrEmpty()) {
                                        if (index == streamList!!.size - 1) {
                                            streamList!![0].name ?: ""
                                        } else {
                                            streamList!![index + 1].name ?: ""
                                        }
                                    } else {
                                        ""
                                    }
                                }
                                try {
                                    // The dialog is passed the next item's title under "title",
                                    // and its answer comes back through onPlayNext or onCancel; a
                                    // failure to show it is only printed.
                                    if (resumed) {
                                        val transaction = supportFragmentManager.beginTransaction()
                                        transaction.addToBackStack(null)
                                        val dialog = PlayNextDialog()
                                        val bundle = Bundle()
                                        bundle.putString("title", nextTitle)
                                        dialog.arguments = bundle
                                        dialog.show(transaction, "dialog")
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Saves the window and position only while the player holds an error, so a retried player
        // has the point where playback failed.
        override fun onPositionDiscontinuity(reason: Int) {
            val p = player
            if (p != null && p.playerError != null) {
                savePlayerState()
            }
        }

        // Three outcomes: falling behind a live window restarts at the live edge, an FFmpeg
        // decoder failure toasts and rebuilds at once, and any other error saves the position and
        // goes through the retry budget; nothing happens while stopped.
        override fun onPlayerError(e: ExoPlaybackException) {
            if (!stopped) {
                if (isBehindLiveWindow(e)) {
                    releasePlayer()
                    // Unset after releasePlayer, whose savePlayerState call would otherwise leave
                    // a window set; with -1 initializePlayer skips the seek and prepares with a
                    // reset position.
                    resumeWindowIndex = C.INDEX_UNSET
                    resumePosition = C.TIME_UNSET
                    needsSeek = false
                    initializePlayer()
                } else if (!e.toString()
                        .contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")
                ) {
                    // Other errors save the resume point first, then either schedule a retry or
                    // show the final error.
                    savePlayerState()
                    retryOrShowError()
                } else {
                    MessageToast.show(
                        "Audio track issue found. Please change the audio track to none.",
                        3000, 3
                    )
                    // This rebuild does not change retryCount, so it is not limited by
                    // maxRetryCount.
                    releasePlayer()
                    initializePlayer()
                }
            }
        }
    }

    /**
     * Shows the playback error once all retries are used, otherwise retries after a delay.
     */
    fun retryOrShowError() {
        // With a limit of 5 this branch is reached on the failure that follows the retries counted
        // 1 to 5; the status view shows the error text and the player is released.
        if (retryCount >= maxRetryCount) {
            val message = getString(com.player.classicoplu.R.string.playback_error_message)
            app_video_status?.visibility = View.VISIBLE
            app_video_status_text?.text = message
            releasePlayer()
            progressBar.visibility = View.GONE
        } else if (!stopped) {
            // Each retry waits 3 seconds; the count is raised only when the retry runs, so retries
            // pending when the screen stops are cancelled in onStop and posted again in onStart.
            retryPending = true
            errorRetryHandler?.postDelayed({
                retryPending = false
                retryCount++
                releasePlayer()
                initializePlayer()
            }, 3000L)
        }
    }

    /**
     * Builds a DRM session manager whose license requests go over HTTP to licenseUrl through the
     * shared HTTP data source factory. keyRequestPropertiesArray is read as name and value pairs,
     * so five entries yield two headers and the fifth entry is ignored. Any earlier
     * FrameworkMediaDrm is released before the new one is stored in mediaDrm, which releasePlayer
     * releases later. FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device
     * cannot create the scheme, and the exception reaches the caller.
     */
    @Throws(UnsupportedDrmException::class)
    fun buildDrmSessionManager(
        uuid: UUID,
        licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean
    ): DefaultDrmSessionManager {
        val licenseDataSourceFactory = MediaSourceProvider.getInstance(this).buildHttpDataSourceFactory()
        val drmCallback = HttpMediaDrmCallback(licenseUrl, licenseDataSourceFactory)
        if (keyRequestPropertiesArray != null) {
            var i = 0
            // Stops at size - 1 so i + 1 is always in range.
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(
                    keyRequestPropertiesArray[i],
                    keyRequestPropertiesArray[i + 1]
                )
                i += 2
            }
        }
        mediaDrm?.let { drm ->
            drm.release()
            mediaDrm = null
        }
        val frameworkMediaDrm = FrameworkMediaDrm.newInstance(uuid)
        mediaDrm = frameworkMediaDrm
        return DefaultDrmSessionManager(uuid, frameworkMediaDrm, drmCallback, null, multiSession)
    }

    /**
     * Maps an id to a list position: streamId against streamList, or the episode id as text
     * against episodeList for series under the non-m3u login types. The last match wins and no
     * match returns 0, so an unknown id starts at the first item.
     */
    fun indexOfStream(url: String?): Int {
        var index = 0
        if (contentType == "series") {
            val loginType = AppPreferences.preferences?.getString(
                "login_type",
                "xtream code api"
            ) ?: "xtream code api"
            if (loginType == "xtream code m3u") {
                streamList?.forEachIndexed { i, stream ->
                    if (stream.streamId == url) {
                        index = i
                    }
                }
                return index
            }
            episodeList?.forEachIndexed { i, episode ->
                if (episode.id.toString() == url) {
                    index = i
                }
            }
        } else {
            streamList?.forEachIndexed { i, stream ->
                if (stream.streamId == url) {
                    index = i
                }
            }
        }
        return index
    }

    /**
     * Stream keys for downloaded content at this URI, passed to the adaptive sources in
     * initializePlayer.
     */
    fun getOfflineStreamKeys(uri: Uri): List<StreamKey> {
        return MediaSourceProvider.getInstance(this).downloadTracker.getOfflineStreamKeys(uri)
    }

    /**
     * Initialize the player and media source.
     */
    fun initializePlayer() {
        // Does nothing while a player exists or the screen is closed, so callers must call
        // releasePlayer before switching items or retrying.
        if (player != null || PlayerStatus.isClosed) return
        val intent = intent
        // The array starts with the intent data, but slot 0 is replaced by videoUri, so only
        // videoUri decides what plays.
        val mediaUris: Array<Uri?> = arrayOf(intent.data)
        val action = videoUri

        mediaUris[0] = action

        // Check if cleartext traffic is permitted for HTTP URLs
        if (!Util.checkCleartextTrafficPermitted(*mediaUris.map { MediaItem.fromUri(it!!) }.toTypedArray())) {
            MessageToast.show(
                getString(com.player.classicoplu.R.string.error_cleartext_not_permitted),
                3000, 3
            )
            return
        }

        // Returns true when a storage permission request was made for a local URI; this call then
        // returns without building a player.
        if (Util.maybeRequestReadExternalStoragePermission(this, *mediaUris.filterNotNull().toTypedArray())) {
            return
        }

        // Build a DRM session manager when the intent asks for one
        var drmSessionManager: DefaultDrmSessionManager? = null

        // DRM is set up only from intent extras: the scheme name or UUID, the license URL, key
        // request properties as a flat array, and a multi-session flag.
        if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
            val drmLicenseUrl = intent.getStringExtra("drm_license_url")
            val drmKeyRequestProperties = intent.getStringArrayExtra("drm_key_request_properties")
            val drmMultiSession = intent.getBooleanExtra("drm_multi_session", false)
            // The error narrows as checks pass: unsupported scheme by default, not supported below
            // API 18, and unknown once a manager is built or on other DRM failures; it is shown
            // only when no manager exists.
            var errorStringId = com.player.classicoplu.R.string.error_drm_unsupported_scheme

            if (Util.SDK_INT < 18) {
                errorStringId = com.player.classicoplu.R.string.error_drm_not_supported
            } else {
                try {
                    val drmSchemeExtra =
                        if (intent.hasExtra("drm_scheme")) "drm_scheme" else "drm_scheme_uuid"
                    val drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                    if (drmSchemeUuid != null) {
                        drmSessionManager = buildDrmSessionManager(
                            drmSchemeUuid, drmLicenseUrl ?: "",
                            drmKeyRequestProperties, drmMultiSession
                        )
                        errorStringId = com.player.classicoplu.R.string.error_drm_unknown
                    }
                } catch (e: UnsupportedDrmException) {
                    if (e.reason != UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                        errorStringId = com.player.classicoplu.R.string.error_drm_unknown
                    }
                }
            }

            // Without a session manager the activity toasts the chosen error and finishes.
            if (drmSessionManager == null) {
                CustomToast.makeText(AppActivity.appContext, getString(errorStringId), 3000, 3).show()
                finish()
                return
            }
        }

        // Determine selection algorithm for adaptive streaming
        val selectionOverride: TrackSelection.Factory
        // A missing extra or "default" gives adaptive selection, "random" gives random selection,
        // and any other value toasts and finishes the activity.
        val abrAlgorithm = intent.getStringExtra("abr_algorithm")
        if (abrAlgorithm == null || "default" == abrAlgorithm) {
            selectionOverride = AdaptiveTrackSelection.Factory()
        } else if ("random" == abrAlgorithm) {
            selectionOverride = RandomTrackSelection.Factory()
        } else {
            CustomToast.makeText(
                AppActivity.appContext,
                getString(com.player.classicoplu.R.string.error_unrecognized_abr_algorithm),
                3000, 3
            ).show()
            finish()
            return
        }

        // EXTENSION_RENDERER_MODE_PREFER puts any available extension renderers ahead of the
        // platform decoders, which is where the FfmpegDecoderException checked in onPlayerError
        // can come from.
        val renderersFactory =
            DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

        // Setup track selector
        trackSelector =
            DefaultTrackSelector(selectionOverride)
        // Requires trackSelectorParameters, which onCreate creates and releasePlayer refreshes.
        trackSelector!!.setParameters(trackSelectorParameters!!)
        // Reset so the new player's first onTracksChanged runs the support checks.
        lastTrackGroups = null

        // Build the player with an event logger
        player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector!!).build()
        // Each new player gets the shared listener and starts playing as soon as it is ready.
        player!!.addListener(playerListener)
        player?.playWhenReady = true
        // EventLogger writes player and track events to the log.
        player?.addAnalyticsListener(EventLogger(trackSelector))

        playerView?.player = player
        // The player view's retry control calls preparePlayback, which re-enters this method.
        playerView?.setPlaybackPreparer(this)

        // Build media source(s) for playback
        val mediaSources: Array<MediaSource?> = arrayOfNulls(mediaUris.size)
        for (i in mediaUris.indices) {
            val uri = mediaUris[i]!!

            // The type is inferred from the URI with an empty extension override; DASH,
            // SmoothStreaming and HLS get adaptive sources with offline stream keys, everything
            // else a progressive source, all sharing the optional DRM manager.
            val type = Util.inferContentType(uri, "")
            val factory = dataSourceFactory!!
            mediaSources[i] = when (type) {
                C.TYPE_OTHER -> ProgressiveMediaSource.Factory(factory)
                    .setDrmSessionManager(drmSessionManager)
                    .createMediaSource(uri)

                2 -> HlsMediaSource.Factory(factory)
                    .setDrmSessionManager(drmSessionManager)
                    .setStreamKeys(getOfflineStreamKeys(uri))
                    .createMediaSource(uri)

                1 -> SsMediaSource.Factory(factory)
                    .setDrmSessionManager(drmSessionManager)
                    .setStreamKeys(getOfflineStreamKeys(uri))
                    .createMediaSource(uri)

                0 -> DashMediaSource.Factory(factory)
                    .setDrmSessionManager(drmSessionManager)
                    .setStreamKeys(getOfflineStreamKeys(uri))
                    .createMediaSource(uri)

                else -> throw IllegalStateException("Unsupported type: $type")
            }

        }
        // Only the first media source is used
        mediaSource = mediaSources[0]

        // Resume from last known position, if available
        val haveStartPosition: Boolean = resumeWindowIndex != -1
        // resumeWindowIndex is -1 from onCreate and after a live-window reset; otherwise this
        // seeks before prepare, and prepare is told not to reset the position. releasePlayer seeks
        // to 0 before saving, so after a rebuild this usually lands on the start of the saved
        // window and the real resume point comes from startPosition on the first ready state.
        if (haveStartPosition) {
            player?.seekTo(resumeWindowIndex, resumePosition)
        }

        // Start playback with the media source
        player?.prepare(mediaSource!!, !haveStartPosition, false)
    }

    /**
     * Hides the controller if it is showing, otherwise pauses through the pause button.
     */
    fun pausePlayer() {
        // Pausing goes through the pause button's click so the controller's own play and pause
        // handling runs; any exception is only printed.
        try {
            if (player != null) {
                if (playerView != null && playerView.isControllerVisible) {
                    playerView?.hideController()
                } else {
                    playerView?.showController()
                    pauseButton?.requestFocus()
                    pauseButton?.performClick()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * Starts playback through the play button.
     */
    fun playPlayer() {
        try {

            // PlayerStatus.isPlayAllowed gates the click; the controller is shown first, as in
            // pausePlayer.
            if (PlayerStatus.isPlayAllowed()) {

                playerView.showController()

                playButton?.requestFocus()
                playButton?.performClick()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Loads the item at currentIndex and starts it: sets the title and videoUri, resets
     * retryCount, then looks up a saved position. With a saved position needsSeek is set and
     * startPosition loaded, and either the resume dialog decides, when resumeEnable is on, or the
     * player starts at once. Stream items are checked with isPlayable before starting, except an
     * m3u series item without a saved position. Any exception is only printed.
     */
    fun playCurrentItem() {
        try {
            // Cleared so releasePlayer saves the new item's position.
            playbackEnded = false
            if (contentType == "series") {
                val loginType = AppPreferences.preferences?.getString(
                    "login_type",
                    "xtream code api"
                )
                if (loginType == "xtream code m3u") {
                    if (!streamList.isNullOrEmpty()) {
                        // currentIndex has to be within streamList; it comes from indexOfStream or
                        // the wrap-around in the next and previous buttons.
                        currentStream = streamList!![currentIndex]

                        if (currentStream != null) {
                            setTitle(currentStream!!.name)
                            // For series under the m3u login type the streamId value is parsed
                            // directly as the playable URI.
                            videoUri = Uri.parse(currentStream!!.streamId ?: "")

                            retryCount = 0
                            // needsSeek stays false unless a saved position exists, so a fresh
                            // item plays from the start.
                            needsSeek = false
                            if (RecentWatchDbHelper(this@StreamPlayerActivity)
                                    .isRecentWatchExists(currentStream!!.streamId, currentStream!!.streamType)
                            ) {
                                needsSeek = true
                                startPosition =
                                    RecentWatchDbHelper(this@StreamPlayerActivity)
                                        .getRecentWatchPosition(currentStream!!.streamId)
                                if (currentStream!!.isPlayable()) {
                                    if (AppPreferences.preferences?.getBoolean(
                                            "resumeEnable",
                                            false
                                        ) == true
                                    ) {
                                        showResumeDialog(
                                            currentStream!!.name ?: ""
                                        )
                                    } else {
                                        initializePlayer()
                                    }
                                }
                                // The controller is hidden whenever a saved position was found,
                                // whichever way playback starts.
                                playerView?.hideController()
                            } else {
                                initializePlayer()
                            }
                        }
                    }

                } else {
                    if (!episodeList.isNullOrEmpty()) {
                        currentEpisode = episodeList!![currentIndex]
                        setTitle(currentEpisode!!.title)

                        // Episode URLs come from StreamUrlBuilder, built from the episode model.
                        videoUri = Uri.parse(
                            StreamUrlBuilder.getSeriesUrl(currentEpisode)
                        )
                        retryCount = 0

                        needsSeek = false
                        // Episodes are looked up by episode id through the episode methods of
                        // RecentWatchDbHelper, not through the recent stream rows.
                        if (RecentWatchDbHelper(this@StreamPlayerActivity).isEpisodeExists(
                                currentEpisode?.id
                            )
                        ) {
                            needsSeek = true
                            startPosition =
                                RecentWatchDbHelper(this@StreamPlayerActivity).getEpisodePosition(
                                    currentEpisode?.id
                                )
                            if (AppPreferences.preferences?.getBoolean(
                                    "resumeEnable",
                                    false
                                ) == true
                            ) {
                                showResumeDialog(
                                    currentEpisode?.title ?: ""
                                )
                            } else {
                                initializePlayer()
                            }
                            playerView?.hideController()
                        } else {
                            initializePlayer()
                        }

                    }
                }
            } else {
                if (!streamList.isNullOrEmpty()) {
                    currentStream = streamList!![currentIndex]

                    if (currentStream != null) {
                        setTitle(currentStream!!.name)
                        videoUri = Uri.parse(StreamUrlBuilder.getStreamUrl(currentStream))
                        retryCount = 0

                        // startPosition is reset to 0 only in this branch; the other branches keep
                        // the previous value when nothing is saved, which does not matter while
                        // needsSeek stays false.
                        startPosition = 0
                        needsSeek = false
                        if (RecentWatchDbHelper(this@StreamPlayerActivity)
                                .isRecentWatchExists(currentStream!!.streamId, currentStream!!.streamType)
                        ) {
                            needsSeek = true
                            startPosition =
                                RecentWatchDbHelper(this@StreamPlayerActivity)
                                    .getRecentWatchPosition(currentStream!!.streamId)
                            if (currentStream!!.isPlayable()) {
                                if (AppPreferences.preferences?.getBoolean(
                                        "resumeEnable",
                                        false
                                    ) == true
                                ) {
                                    showResumeDialog(
                                        currentStream!!.name ?: ""
                                    )
                                } else {
                                    initializePlayer()
                                }
                            }
                            playerView?.hideController()
                        } else {
                            // Without a saved position the item still has to pass isPlayable
                            // before it starts.
                            if (currentStream!!.isPlayable()) {
                                initializePlayer()
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Focus goes to the pause button when it is visible, otherwise to the play button.
     */
    fun requestButtonFocus() {
        // Focus the pause button when it is shown
        butonB()?.let { targetButton ->
            if (targetButton.visibility == View.VISIBLE) {
                targetButton.isFocusable = true
                targetButton.requestFocus()
                return
            }
        }

        // Fall back to the play button
        playButton?.let { it ->
            it.isFocusable = true
            it.requestFocus()
        }

    }

    /**
     * Returns pauseButton, or null when it has not been bound.
     */
    fun butonB(): ImageButton? {
        return if (pauseButton != null) pauseButton else null
    }

    /**
     * An overload taking String that only updates titleView, used for stream and episode names.
     */
    fun setTitle(title: String?) {
        titleView?.text = title
    }

    /**
     * Finds the item for url in whichever list applies, makes it current and plays it; when that
     * list is empty the screen is left through onBackPressed.
     */
    fun startPlaybackOf(url: String?) {
        if (contentType == "series") {
            val loginType = AppPreferences.preferences?.getString(
                "login_type", "xtream code api"
            )
            if (loginType == "xtream code m3u") {
                if (!streamList.isNullOrEmpty()) {
                    currentIndex = indexOfStream(url)
                    playCurrentItem()
                } else {
                    onBackPressed()
                }
            } else {
                if (!episodeList.isNullOrEmpty()) {

                    currentIndex = indexOfStream(url)
                    playCurrentItem()
                } else {
                    onBackPressed()
                }
            }

        } else {
            if (!streamList.isNullOrEmpty()) {
                currentIndex = indexOfStream(url)
                playCurrentItem()
            } else {
                onBackPressed()
            }

        }


    }


    /**
     * Saves the watch position, then releases the player and DRM resources.
     */
    fun releasePlayer() {

        player?.let { p ->

            // Save current position
            startPosition = p.currentPosition
            // Finished items and positions of 100 ms or less are not saved. Movies and every item
            // under the m3u login type update or add a recent row with the position; other items
            // are saved as an episode, and the parent series row records the episode id and
            // season.
            if (!playbackEnded && startPosition > 100L) {
                val stream = currentStream
                if (stream != null && (stream.streamType == "movie" || AppPreferences.preferences?.getString(
                        "login_type",
                        "xtream code api"
                    ) == "xtream code m3u")
                ) {
                    // Drops the cached movie category list whenever a movie position is written.
                    MovieCache.categoryList = null
                    if (RecentWatchDbHelper(this@StreamPlayerActivity)
                            .isRecentWatchExists(stream.streamId, stream.streamType)
                    ) {
                        RecentWatchDbHelper(this@StreamPlayerActivity)
                            .updateRecentWatchPosition(
                                stream.streamId,
                                startPosition
                            )
                    } else {
                        // A new entry carries the position as text in watchtime.
                        stream.watchtime = startPosition.toString()
                        RecentWatchDbHelper(this@StreamPlayerActivity)
                            .addRecentWatch(stream, "movie")
                    }
                } else {
                    currentEpisode?.let { episode ->
                        if (RecentWatchDbHelper(this@StreamPlayerActivity).isEpisodeExists(
                                episode.id
                            )
                        ) {
                            RecentWatchDbHelper(this@StreamPlayerActivity)
                                .updateEpisodePosition(
                                    episode.id,
                                    startPosition
                                )
                        } else {
                            episode.watchTime = startPosition
                            RecentWatchDbHelper(this@StreamPlayerActivity)
                                .addEpisode(episode)


                        }
                        // The series stream's position and sortIndex fields carry the episode id
                        // and season into the series row; a null id or season becomes 0.
                        currentStream?.let {
                            it.position = episode.id ?: 0
                            it.sortIndex = episode.season ?: 0
                            // Drops the cached series category list whenever a series row is
                            // written.
                            SeriesCategoryCache.categoryList = null
                            if (RecentWatchDbHelper.getInstance()
                                    .isRecentWatchExists(it.seriesId, "series")
                            ) {
                                RecentWatchDbHelper.getInstance()
                                    .updateSeriesEpisode(
                                        episode.id
                                            ?: 0,
                                        episode.season
                                            ?: 0,
                                        it.seriesId
                                    )
                            } else {
                                RecentWatchDbHelper.getInstance().addRecentWatch(it, "series")
                            }
                        }
                    }
                }

            }


            // Set after the position is saved, so the next prepared player seeks to startPosition
            // on its first ready state; savePlayerState below then reads the position after this
            // seek to 0.
            needsSeek = true
            p.seekTo(0)

            // Save track selection settings
            trackSelector?.let { ts ->
                trackSelectorParameters = ts.parameters
            }

            // Save player state and release the player
            savePlayerState()
            // The fields are nulled so the guard in initializePlayer lets a new player be built.
            p.release()
            player = null
            mediaSource = null
            trackSelector = null


        }

        // Release the DRM framework instance
        mediaDrm?.let { drm ->
            drm.release()
            mediaDrm = null
        }

    }


    /**
     * Presses add or subtract 10 s from seekOffset and restart a one second timer, and the seek
     * runs once from the position at that moment. For example, three forward presses and one back
     * press show +10s, +20s, +30s and +20s, then seek 20000 ms ahead; a negative offset shows as
     * -10s and zero as 0s.
     */
    fun seekBy(forward: Boolean) {
        try {
            val p = player ?: return
            // Removing pending callbacks cancels the previous timer so only the last press
            // triggers the seek.
            seekOverlayHandler!!.removeCallbacksAndMessages(null)
            seekOffset = if (forward) seekOffset + 10000 else
                seekOffset - 10000
            if (seekOffset > 0) {
                tv_seek_overlay?.text = "+" + seekOffset / 1000 + "s"
            } else {
                tv_seek_overlay?.text = "${seekOffset / 1000}s"
            }
            ll_seek_overlay?.visibility = View.VISIBLE
            seekOverlayHandler!!.postDelayed({
                ll_seek_overlay?.visibility = View.GONE
                p.seekTo(p.currentPosition + seekOffset)
                seekOffset = 0
            }, 1000)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Toasts and leaves through onBackPressed, which hides a visible controller instead of
     * leaving.
     */
    fun showUnsupportedFile() {
        CustomToast.makeText(
            AppActivity.appContext, "file not supported", 3000, 3
        ).show()
        onBackPressed()
    }

    /**
     * The dialog action decides the start: 1 plays from the beginning, 2 resumes at the
     * startPosition already loaded, 3 leaves the screen; both play actions set needsSeek so the
     * ready state applies startPosition.
     */
    fun showResumeDialog(title: String) {
        DialogHelper.showResumeDialog(this, title, object : ResumeDialogListener {
            override fun onResumeAction(action: Int) {
                when (action) {
                    1 -> {
                        startPosition = 0
                        needsSeek = true
                        initializePlayer()
                    }

                    2 -> {
                        needsSeek = true
                        initializePlayer()
                    }

                    3 -> onBackPressed()
                }
            }
        })
    }

    /**
     * Chooses pause or play from playWhenReady and clicks the matching control button; with no
     * player it clicks play. Any exception is only printed.
     */
    fun togglePlayback() {
        try {

            playerView.showController()
            player?.let { p ->
                if (p.playWhenReady) {
                    pauseButton?.requestFocus()
                    pauseButton?.performClick()
                    return
                }
            }

            playButton?.requestFocus()
            playButton?.performClick()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Save current player state such as playback position and window index.
     */
    fun savePlayerState() {
        // Does nothing without a player; contentPosition is clamped at 0 so a negative position is
        // never stored.
        player?.let { p ->
            val isPlaying = p.playWhenReady
            resumeWindowIndex = player!!.currentWindowIndex
            resumePosition = Math.max(0L, player!!.contentPosition)
        }
    }


    /**
     * D-pad up reveals a hidden controller and focuses pause or play; every key still goes through
     * the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView?.showController()

                    requestButtonFocus()
                }
                super.dispatchKeyEvent(event)
            }

            else -> {
                super.dispatchKeyEvent(event)
            }
        }
    }


    override fun onBackPressed() {
        // Back first hides a visible controller; a second press leaves the screen and marks the
        // player closed and stopped.
        if (playerView != null && playerView.isControllerVisible) {
            playerView?.hideController()
        } else {
            super.onBackPressed()
            // isClosed makes initializePlayer return early and suppresses the auto play prompt.
            PlayerStatus.isClosed = true
            stopped = true

            overridePendingTransition(com.player.classicoplu.R.anim.fade_out, com.player.classicoplu.R.anim.fade_in)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The aspect ratio button cycles the resize mode, updates the label, stores the choice
            // and shows the label for three seconds.
            com.player.classicoplu.R.id.btn_aspect_ratio -> {
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView?.showController()

                } else {
                    aspectRatioButton?.requestFocus()
                    // Cycles 0 to 4 and wraps; from 4 the next press gives (4 + 1) % 5 = 0, which
                    // is RESIZE_MODE_FIT.
                    aspectRatioIndex = (aspectRatioIndex + 1) % aspectRatioModes.size
                    resizeMode = aspectRatioModes[aspectRatioIndex]
                    if (playerView != null) {
                        val llAspectRatio =
                            findViewById<View>(com.player.classicoplu.R.id.ll_aspect_ratio) as LinearLayout
                        val aspectRatioTextView =
                            findViewById<View>(com.player.classicoplu.R.id.app_aspect_ratio_text) as TextView


                        playerView?.setResizeMode(resizeMode)

                        when (aspectRatioIndex) {
                            0 ->
                                aspectRatioTextView.text =
                                    getString(com.player.classicoplu.R.string.exo_fit)

                            1 ->
                                aspectRatioTextView.text =
                                    getString(com.player.classicoplu.R.string.exo_fixed_width)

                            2 ->
                                aspectRatioTextView.text =
                                    getString(com.player.classicoplu.R.string.exo_fixed_height)

                            3 ->
                                aspectRatioTextView.text =
                                    getString(com.player.classicoplu.R.string.exo_fill)

                            4 ->
                                aspectRatioTextView.text =
                                    getString(com.player.classicoplu.R.string.exo_zoom)
                        }
                        // Stored under "aspectratio" so onCreate restores the same mode next time.
                        AppPreferences.editor?.putInt("aspectratio", aspectRatioIndex)
                        AppPreferences.editor?.apply()


                        llAspectRatio.visibility = View.VISIBLE
                        val handler = Handler(Looper.getMainLooper())
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed(Runnable {
                            llAspectRatio.setVisibility(
                                View.GONE
                            )
                        }, 3000)

                    }

                }

            }

            com.player.classicoplu.R.id.btn_player_tracker -> {
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView?.showController()
                } else {
                    trackerButton?.requestFocus()
                    // The dialog works on the current trackSelector; releasePlayer later copies
                    // its parameters so the choice survives rebuilds.
                    TrackSelectionDialog.show(this, trackSelector, player)
                }
            }

            com.player.classicoplu.R.id.exo_ffwdd -> {
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView?.showController()
                } else {
                    fastForwardButton?.requestFocus()
                    seekBy(true)
                }
            }

            com.player.classicoplu.R.id.exo_nextt -> {
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView?.showController()
                } else {
                    nextButton?.requestFocus()
                    // Nothing happens when both lists are empty; otherwise the current item is
                    // saved and released before the index moves, so its position is stored under
                    // the right item.
                    if (streamList.isNullOrEmpty() && episodeList.isNullOrEmpty()) return
                    releasePlayer()
                    if (contentType == "series") {
                        val loginType = AppPreferences.preferences?.getString(
                            "login_type",
                            "xtream code api"
                        )
                        if (loginType == "xtream code m3u") {
                            if ((!streamList.isNullOrEmpty())) {
                                // Wraps to 0 after the last item; with three items index 2 moves
                                // to 0.
                                if (currentIndex ==
                                    streamList!!.size - 1
                                ) {
                                    currentIndex = 0
                                } else {
                                    currentIndex++
                                }
                            }
                        } else {
                            if ((!episodeList.isNullOrEmpty())) {
                                if (currentIndex ==
                                    episodeList!!.size - 1
                                ) {
                                    currentIndex = 0
                                } else {
                                    currentIndex++
                                }
                            }
                        }
                    } else {
                        if ((!streamList.isNullOrEmpty())) {
                            if (currentIndex ==
                                streamList!!.size - 1
                            ) {
                                currentIndex = 0
                            } else {
                                currentIndex++
                            }
                        }
                    }
                    // startPosition is cleared before playCurrentItem, which loads a saved one if
                    // the new item has it.
                    startPosition = 0
                    playCurrentItem()
                }
            }

            com.player.classicoplu.R.id.exo_prevv -> {
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView?.showController()
                } else {
                    prevButton?.isFocusable = true
                    prevButton?.requestFocus()
                    if (streamList.isNullOrEmpty() && episodeList.isNullOrEmpty()) return
                    // Cleared before release so the current item's position is saved even after it
                    // ended.
                    playbackEnded = false
                    releasePlayer()
                    if (contentType == "series") {
                        val loginType = AppPreferences.preferences?.getString(
                            "login_type",
                            "xtream code api"
                        )
                        if (loginType == "xtream code m3u") {
                            // Wraps from the first item to the last; with three items index 0
                            // moves to 2.
                            if (currentIndex == 0) {
                                currentIndex =
                                    streamList!!.size - 1
                            } else {
                                currentIndex--
                            }
                        } else {
                            if (currentIndex == 0) {
                                currentIndex =
                                    episodeList!!.size - 1
                            } else {
                                currentIndex--
                            }
                        }
                    } else {
                        if (currentIndex == 0) {
                            currentIndex = streamList!!
                                .size - 1
                        } else {
                            currentIndex--
                        }
                    }
                    startPosition = 0
                    playCurrentItem()
                }
            }

            com.player.classicoplu.R.id.exo_reww -> {
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView?.showController()
                } else {
                    // Rewind uses seekBy with a negative step, so repeated presses accumulate
                    // before the seek.
                    rewindButton?.let {
                        it.isFocusable = true
                        it.requestFocus()
                    }
                    seekBy(false)
                }
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Sets up the views, preferences and cookie handler, then picks the source: ACTION_VIEW
        // data, an ACTION_SEND audio or video stream, a timeshift url extra, or an item from the
        // model extras whose list comes from the intent or StreamDbHelper. The fullscreen flags
        // are set before super.onCreate and setContentView.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(com.player.classicoplu.R.layout.activity_exo_player)

        StreamDbHelper(this)
        // Cleared so this screen may build a player; onBackPressed, onCancel and onDestroy set it
        // again.
        PlayerStatus.isClosed = false

        dataSourceFactory = MediaSourceProvider.getInstance(this).buildDataSourceFactory()
        // Installs the companion cookie manager as the process-wide handler, so cookies are
        // accepted only from the original server; the check avoids setting it again.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }


        // The stored index picks the resize mode, and any value outside 0 to 4 falls back to fill.
        aspectRatioIndex = AppPreferences.preferences?.getInt("aspectratio", 3) ?: 3

        if (playerView != null) {
            val mode = when (aspectRatioIndex) {
                0 -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                1 -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                2 -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                3 -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                4 -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                else -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            }
            playerView.setResizeMode(mode)
        }

        // Initialize player controller visibility listener
        playerView?.setControllerVisibilityListener(this)
        playerView?.requestFocus()

        // Default selector parameters and an unset resume window, so the first player prepares
        // from the start.
        trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
        resumeWindowIndex = -1
        resumePosition = C.TIME_UNSET
        dateTimeView = findViewById(com.player.classicoplu.R.id.tvDateTime)
        // Retrieve control buttons

        pauseButton = findViewById(com.player.classicoplu.R.id.exo_pause)
        playButton = findViewById(com.player.classicoplu.R.id.exo_play)
        prevButton = findViewById(com.player.classicoplu.R.id.exo_prevv)
        rewindButton = findViewById(com.player.classicoplu.R.id.exo_reww)
        fastForwardButton = findViewById(com.player.classicoplu.R.id.exo_ffwdd)
        nextButton = findViewById(com.player.classicoplu.R.id.exo_nextt)
        titleView = findViewById(com.player.classicoplu.R.id.exo_title)
        mainHandler = Handler(Looper.getMainLooper())

        trackerButton = findViewById(com.player.classicoplu.R.id.btn_player_tracker)
        trackerButton?.setOnClickListener(this)
        aspectRatioButton = findViewById(com.player.classicoplu.R.id.btn_aspect_ratio)
        aspectRatioButton?.setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)

        seekOverlayHandler = Handler(Looper.getMainLooper())


        uiHandler = Handler(Looper.getMainLooper())
        errorRetryHandler = Handler(Looper.getMainLooper())

        // Without a "type" extra the content is treated as a movie.
        contentType = intent?.getStringExtra("type") ?: "movie"

        val action = intent.action
        // Only VIEW and SEND reach the action branch; any other action falls through to the
        // timeshift or list branches based on the type extra.
        val isValidAction = action == Intent.ACTION_SEND
                || action == Intent.ACTION_VIEW

        if (isValidAction) {
            when (action) {
                Intent.ACTION_VIEW -> {
                    val video = intent.dataString
                    if (!video.isNullOrEmpty()) {
                        // Extract file name from the video URI
                        val fileName = video.substring(video.lastIndexOf("/") + 1)
                        titleView?.text = fileName

                        videoUri = Uri.parse(video)
                        retryCount = 0

                        initializePlayer()
                    } else {
                        showUnsupportedFile()
                    }
                }

                Intent.ACTION_SEND -> {
                    when {
                        // For shares, the intent's MIME type is matched against audio and video
                        // before reading EXTRA_STREAM.
                        intent.type?.startsWith("audio/") == true || intent.type?.startsWith("video/") == true -> {
                            val videoUri = intent.getParcelableExtra<Uri?>(
                                Intent.EXTRA_STREAM)
                            // A share without an EXTRA_STREAM URI is reported as unsupported.
                            if (videoUri != null) {

                                this.videoUri = videoUri
                                retryCount = 0
                                initializePlayer()
                            } else {
                                showUnsupportedFile()
                            }
                        }

                        else -> {
                            showUnsupportedFile()
                        }
                    }
                }

                Intent.ACTION_SEND_MULTIPLE -> {
                }

                else -> {
                    showUnsupportedFile()
                }
            }

            Handler(Looper.getMainLooper())
        } else if (contentType == "timeshift") {

            // Timeshift plays a single url with next and previous hidden and the seek buttons
            // shown; no database lookup is made.
            val url = intent?.getStringExtra("url")
            val title = intent.getStringExtra("title") ?: ""
            titleView?.text = title
            nextButton?.visibility = View.GONE
            prevButton?.visibility = View.GONE
            rewindButton?.visibility = View.VISIBLE
            fastForwardButton?.visibility = View.VISIBLE

            if (!url.isNullOrEmpty()) {
                videoUri = Uri.parse(url)
                retryCount = 0
                initializePlayer()
            } else {
                showUnsupportedFile()
            }
        } else {
            if (contentType == "series") {
                val loginType =
                    AppPreferences.preferences?.getString(
                        "login_type",
                        "xtream code api"
                    )
                if (loginType == "xtream code m3u") {
                    currentStream =
                        intent.getParcelableExtra("model")

                    // Without a model extra there is nothing to play, so the screen is left.
                    if (currentStream == null) {
                        onBackPressed()
                        finish()
                        return
                    }

                    val categoryExtra =
                        intent?.getStringExtra("category_id") ?: "-1"

                    // A "-3" category extra is kept as given; otherwise the category comes from
                    // the model.
                    categoryId = when {
                        categoryExtra == "-3" -> categoryExtra

                        contentType == "playlist" -> {
                            currentStream?.playlistCategoryId
                                ?: "-1"
                        }

                        else -> {
                            currentStream?.categoryId
                        }
                    }


                    streamList = ArrayList()

                    // This branch queries the database with the raw category extra, not with
                    // categoryId.
                    streamList = StreamDbHelper(this)
                        .getStreams(
                            categoryExtra,
                            contentType, currentStream?.streamType
                        )

                    // An empty result falls back to a one-item list holding the current stream, so
                    // currentIndex 0 is valid.
                    if (streamList!!.isEmpty()) {
                        streamList = ArrayList()

                        streamList!!.add(currentStream!!)
                    }


                    currentStream?.let { stream ->
                        PlayerState.getInstance().streamType = stream.streamType

                        startPlaybackOf(stream.streamId)
                    }

                } else {
                    currentStream =
                        intent.getParcelableExtra("model")
                    currentEpisode =
                        intent.getParcelableExtra("episode_model")

                    // Episodes come entirely from the intent, not from the database.
                    episodeList = intent.getParcelableArrayListExtra("episode_list")

                    // Episodes are recorded in PlayerState as the "movie" stream type.
                    PlayerState.getInstance().streamType = "movie"
                    // With no episodes the screen is left through onBackPressed.
                    if (episodeList.isNullOrEmpty()
                    ) {
                        onBackPressed()

                    }

                    // The episode id as text is matched by indexOfStream; without an episode model
                    // the screen is left.
                    currentEpisode?.let { episode ->
                        startPlaybackOf(episode.id.toString())
                    } ?: run {
                        onBackPressed()
                        return
                    }

                }
            } else {
                currentStream =
                    intent.getParcelableExtra("model")

                // Without a model extra there is nothing to play, so the screen is left.
                if (currentStream == null) {
                    onBackPressed()
                    finish()
                    return
                }

                val categoryExtra =
                    intent?.getStringExtra("category_id") ?: "-1"

                // A "-3" category extra is kept as given; otherwise a playlist uses the model's
                // playlist category, with "-1" when missing, and other types use its category.
                categoryId = when {
                    categoryExtra == "-3" -> categoryExtra

                    else -> when {
                        contentType == "playlist" -> currentStream?.playlistCategoryId
                            ?: "-1"

                        else -> currentStream?.categoryId
                    }
                }

                streamList = ArrayList()


                // Recently watched items are listed as movies
                contentType = when {
                    contentType == "recent_watch_series" || contentType == "recent_watch_movie" -> "movie"

                    else -> contentType
                }

                // Queries by categoryId with the possibly rewritten content type; an empty result
                // falls back to a one-item list with the current stream.
                streamList = StreamDbHelper(this)
                    .getStreams(
                        categoryId, contentType, currentStream?.streamType
                    )
                if (streamList!!.isEmpty()) {
                    streamList = ArrayList()

                    streamList!!.add(currentStream!!)
                }

                if (currentStream != null) {

                    PlayerState.getInstance().streamType = currentStream!!.streamType

                    // Items that fail isPlayable are not started.
                    if (currentStream!!.isPlayable()) {
                        startPlaybackOf(currentStream!!.streamId)
                    }
                }

            }
        }

        Handler(Looper.getMainLooper())
    }

    /**
     * Marks the screen closed and stopped before releasing, so callbacks during teardown start no
     * new player, and drops any pending retry. startPosition is cleared, then releasePlayer sets
     * it from the player again.
     */
    public override fun onDestroy() {
        PlayerStatus.isClosed = true
        stopped = true
        super.onDestroy()
        startPosition = 0

        releasePlayer()
        player?.removeListener(playerListener)
        errorRetryHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Back goes through onBackPressed so a visible controller is hidden before leaving. Media keys
     * are consumed and mapped onto the play and pause helpers or the on-screen buttons; stop only
     * pauses.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBackPressed()
                return true
            }

            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                togglePlayback()

                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                // Start playback
                playPlayer()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                // Pause playback
                pausePlayer()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP -> {
                pausePlayer()
                return true
            }

            // Fast forward and rewind keys click the on-screen buttons, which show a hidden
            // controller first and seek on the next press.
            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                // Fast forward
                if (fastForwardButton == null) return true
                fastForwardButton!!.performClick()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                // Rewind
                if (rewindButton == null) return true
                rewindButton!!.performClick()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Center and enter only reveal a hidden controller and are consumed.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Show the controller on DPAD center
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView?.showController()
                }
                return true
            }

            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                togglePlayback()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                // Start playback
                playPlayer()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                // Pause playback
                pausePlayer()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP -> {
                pausePlayer()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD,
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                // Clicked on key down; the key up is only consumed.
                return true
            }
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * Removes the shared listener, clicks pause so playback stops in the background, pauses the
     * view on API 24 and above, and clears resumed so no auto play dialog opens until
     * onPostResume.
     */
    public override fun onPause() {
        super.onPause()
        player?.removeListener(playerListener)
        findViewById<ImageButton>(com.player.classicoplu.R.id.exo_pause).performClick()
        if (Util.SDK_INT > 23) {
            playerView?.onPause()
        }

        resumed = false
    }

    /**
     * resumed becomes true only after onResume has completed.
     */
    public override fun onPostResume() {
        super.onPostResume()
        resumed = true
    }

    /**
     * Shows the controller, focuses pause or play and re-adds the listener removed in onPause; on
     * API 24 and above the view is resumed here.
     */
    public override fun onResume() {
        super.onResume()
        if (playerView != null) {

            playerView?.showController()
        }
        requestButtonFocus()
        player?.addListener(playerListener)
        if (Util.SDK_INT > 23) {
            playerView?.onResume()
        }
    }

    public override fun onSaveInstanceState(
        outState: Bundle,
        outPersistentState: PersistableBundle,
    ) {
    }

    /**
     * A retry cancelled by onStop is posted again through retryOrShowError, which starts a fresh
     * three second wait without raising retryCount.
     */
    public override fun onStart() {
        super.onStart()
        stopped = false
        if (retryPending) {
            retryOrShowError()
        }
    }

    public override fun onStop() {
        // stopped is set before the retry handler is cleared; retryPending keeps its value so
        // onStart can repost the retry.
        stopped = true
        errorRetryHandler?.removeCallbacksAndMessages(null)
        super.onStop()
        if (Util.SDK_INT > 23) {
            playerView?.onPause()
        }
    }

    companion object {
        /**
         * Order matches the labels in onClick and the mapping in onCreate: fit, fixed width, fixed
         * height, fill, zoom.
         */
        val aspectRatioModes = intArrayOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        )
        /**
         * One cookie manager per process, accepting cookies only from the server that set them.
         */
        var cookieManager: CookieManager = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        /**
         * Only source errors qualify; the cause chain is walked so a BehindLiveWindowException
         * wrapped in other exceptions is still found.
         */
        private fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
            if (e.type != ExoPlaybackException.TYPE_SOURCE) {
                return false
            }
            var cause: Throwable? = e.sourceException
            while (cause != null) {
                if (cause is BehindLiveWindowException) {
                    return true
                }
                cause = cause.cause
            }
            return false
        }

    }

    /**
     * Called by the player view's retry control; initializePlayer does nothing while a player
     * exists.
     */
    override fun preparePlayback() {
        initializePlayer()
    }

    /**
     * Accepting auto play goes through the next button, which only acts while the controller is
     * visible, so the controller is shown first.
     */
    override fun onPlayNext() {
        playerView?.showController()
        nextButton?.performClick()
    }

    /**
     * Declining auto play hides the controller so onBackPressed leaves the screen, then marks it
     * closed and stopped and finishes.
     */
    override fun onCancel() {
        playerView?.hideController()
        onBackPressed()
        PlayerStatus.isClosed = true
        stopped = true
        finish()
    }


    /**
     * On show, the clock text is refreshed and focus moves to pause or play; on hide, the
     * immersive sticky fullscreen flags are applied again to the player view.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            dateTimeView?.let { dtView ->
                dtView.text = DateUtils.getCurrentTimeFormatted()
            }
            val targetButton = butonB()
            if (targetButton != null && targetButton.visibility == View.VISIBLE) {
                targetButton.isFocusable = true
                targetButton.requestFocus()
                targetButton.requestFocusFromTouch()

            } else {
                playButton?.let { p ->
                    p.isFocusable = true
                }
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }

        } else {
            try {
                if (playerView != null) {
                    playerView?.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
