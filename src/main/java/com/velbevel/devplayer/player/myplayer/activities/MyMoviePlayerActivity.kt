/*
 * Runs a full-screen IJK-based player for movies, series episodes and timeshift URLs, with
 * on-screen controls driven by clicks and TV remote keys. One of three playback lists is chosen by
 * the intent's "type" and the stored "login_type": series under an m3u login and all non-series
 * content use streamList, while series under other logins use episodeList. currentIndex always
 * points into the chosen list. selectAndPlay finds the start item, playCurrentItem resolves its
 * URL and saved watch time, and playUrl restarts the player view. saveProgress and onComplete
 * write watch progress to RecentWatchDatabase, and onComplete can offer an AutoPlayDialog that
 * leads back into the next button's handler.
 */
package com.velbevel.devplayer.player.myplayer.activities

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import app.epg.AutoPlayDialog
import app.cache.MovieCache
import app.cache.SeriesCategoryCache
import callbacks.PlaybackCallbacks
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD
import com.player.classicoplu.R
import controller.PlayerMediaController
import app.database.RecentWatchDatabase
import data.AppPreferences as SessionPrefs // the keys read and written here are AppPrefs keys
import app.database.StreamDbHelper
import app.dialog.DialogHelper
import app.listener.ResumeListener
import service.PlayerCleanup
import app.player.callbacks.PlayerSettingsDialog
import app.util.PlayerState
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import app.util.DateUtils
import app.util.StreamLauncher
import app.util.integerToLong
import app.util.isConnected

/**
 * The activity is its own click listener for every control button, receives playback events from
 * the player view through PlaybackCallbacks, and receives the auto-play dialog's play-next and
 * cancel choices.
 */
class MyMoviePlayerActivity : AppCompatActivity(), View.OnClickListener,
    PlaybackCallbacks, AutoPlayDialog.AutoPlayListener {

    /**
     * The movie or stream being played; in series mode with an xtream login it is the series entry
     * that gets updated with the current season and episode.
     */
    private var currentStream: StreamDataModel? = null
    /**
     * Episodes supplied by the intent; used as the playback list only for series under a non-m3u
     * login.
     */
    private var episodeList: List<EpisodeSeasonModel?>? = null
    private var currentEpisode: EpisodeSeasonModel? = null
    /**
     * Position in streamList or episodeList, whichever list the current mode uses; next and prev
     * wrap it around at both ends.
     */
    private var currentIndex = 0
    private var displayText: TextView? = null
    private var controlsLayout: RelativeLayout? = null
    private var seekBar: SeekBar? = null

    private var nextHandler: Handler? = null
    private var controlsHandler: Handler? = null
    private var aspectHandler: Handler? = null
    private var overlayHandler: Handler? = null
    private var menuHandler: Handler? = null
    private var clockHandler: Handler? = null

    private var playerView: IJKPlayerVOD? = null
    private var autoResume: Boolean = true
    private var contentType: String = "movie"
    /**
     * Starts as true, so saveProgress writes nothing until playCurrentItem has begun an item. A
     * timeshift URL goes straight to playUrl, so this flag stays true and no progress is stored
     * for it.
     */
    private var playbackEnded: Boolean = true
    /**
     * Set true in onPostResume and false in onPause; onComplete shows the auto-play dialog only
     * while it is true.
     */
    private var isResumed: Boolean = true

    var streamList: ArrayList<StreamDataModel>? = null
    /**
     * Returns the list position of the item with the given id, or 0 when no item matches. For
     * example, with ids a, b, c, the id "c" gives 2 and the id "z" gives 0.
     */
    private fun findStreamIndex(streamId: String?): Int {
        return if (contentType == "series") {
            if (SessionPrefs.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) == "xtream code m3u"
            ) {
                streamList!!.indexOfFirst { it.streamId == streamId }
                    .takeIf { it != -1 } ?: 0
            } else {
                // Episode ids are compared as strings, so an episode with a null id only matches
                // the text "null".
                episodeList!!.indexOfFirst { it?.id.toString() == streamId }
                    .takeIf { it != -1 } ?: 0
            }
        } else {
            streamList!!.indexOfFirst { it.streamId == streamId }
                .takeIf { it != -1 } ?: 0
        }
    }

    /* Seek State */
    private var seekOffset = 0
    /**
     * Delays the seek so that repeated presses add up into one seek; it is created on the main
     * looper in onCreate.
     */
    private var seekOverlayHandler: Handler? = null
    /**
     * Adds 10 s per click, or 200 s per DPAD left or right release while the controls are hidden,
     * to a pending offset and shows that offset in an overlay. After 1 s with no further press,
     * the offset is applied once. For example, two fast-forward clicks within a second give +20000
     * ms, the overlay shows "+20s", and one seek to the current position plus 20 s follows.
     */
    private fun seekRelative(forward: Boolean, isLongPress: Boolean) {
        val player = playerView ?: return

        // Cancels the previous pending seek, so every press within the second restarts the 1 s
        // wait instead of seeking on its own.
        seekOverlayHandler?.removeCallbacksAndMessages(null)

        seekOffset += if (forward) {
            if (isLongPress) 200000 else 10000
        } else {
            if (isLongPress) -200000 else -10000
        }

        run {
            // Negative offsets already print their own minus sign, so only positive ones get "+";
            // -20000 shows "-20s" and an offset of 0 shows "0s".
            val sign = if (seekOffset > 0) "+" else ""
            // Every step is a multiple of 1000 ms, so this integer division never drops a
            // fraction.
            val seconds = seekOffset / 1000
            findViewById<TextView>(R.id.tv_seek_overlay)?.text = "$sign${seconds}s"
        }

        findViewById<LinearLayout>(R.id.ll_seek_overlay)?.visibility = android.view.View.VISIBLE

        // Applies the accumulated offset once the user stops seeking
        seekOverlayHandler?.postDelayed({
            player.seekTo(player.currentPosition + seekOffset)
            // Resets the offset after the seek, so the next burst of presses starts from zero.
            seekOffset = 0
            findViewById<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.GONE
        }, 1000)
    }

    /**
     * Stores watch progress in the recent-watch database. Movies, and any stream under an m3u
     * login, are saved as a single "movie" row. Otherwise the current episode's row is written,
     * and then the series row is updated with the episode and season so that the series can be
     * reopened at that episode. Does nothing after completion or for positions of 100 ms or less.
     */
    private fun saveProgress(watchTimeMillis: Long) {
        // Don't save progress if playback has ended or the position is too short
        if (playbackEnded || watchTimeMillis <= 100) return

        // Handle VOD content
        currentStream?.let { stream ->
            // Movies and all streams of an m3u login are saved as VOD items
            if (stream.streamType == "movie" || SessionPrefs.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) == "xtream code m3u"
            ) {
                // Clears the cached movie category list before the recent-watch table changes.
                MovieCache.categoryList = null
                val db = RecentWatchDatabase(this)
                if (db.existsStream(currentStream?.streamId, currentStream?.streamType)) {
                    RecentWatchDatabase(this).updateWatchTime(currentStream?.streamId, watchTimeMillis)
                } else {
                    // Set watchtime for VOD item
                    currentStream?.watchtime = watchTimeMillis.toString()

                    // Insert VOD item
                    val streamModel = currentStream ?: return
                    RecentWatchDatabase(this).insertStream(
                        streamModel,
                        "movie"
                    )
                }
                // Ends here for VOD items, so the episode and series writes below only run when
                // the stream is neither a movie nor under an m3u login.
                return
            }
        }

        val episode = currentEpisode ?: return
        RecentWatchDatabase(this).apply {
            if (existsEpisode(episode.id)) {
                updateSeriesWatchTime(episode.id, watchTimeMillis)
            } else {
                // A new episode row carries its watch time in the model itself; an existing row is
                // only given the new time.
                episode.watchTime = watchTimeMillis

                insertEpisode(episode)
            }
        }
        // Copies the episode id into position and the season into sortIndex before the series row
        // is inserted, so a new row is created with those values already set.
        currentStream?.let { stream ->
            stream.position = episode.id ?: 0
            stream.sortIndex = episode.season ?: 0
            // Clears the cached series category list before the recent-watch table changes.
            SeriesCategoryCache.categoryList = null
            if (RecentWatchDatabase.getInstance().existsStream(
                    stream.seriesId,
                    "series"
                )
            ) {
                RecentWatchDatabase.getInstance().updateSeasonEpisode(
                    episode.id ?: 0,
                    episode.season ?: 0,
                    stream.seriesId
                )
            } else {
                RecentWatchDatabase.getInstance()
                    .insertStream(stream, "series")
            }
        }
    }

    fun hideControls() {
        controlsLayout?.visibility = View.GONE
    }

    /**
     * Starts the item at currentIndex in the list that the current mode uses. If the item has a
     * saved watch time, it either asks through the resume dialog (when "resumeEnable" is true,
     * default false) or resumes straight at that time. Items with no saved time start at 0. Any
     * exception is printed and the current item is left as it was.
     */
    private fun playCurrentItem() {
        try {
            // Cleared before the new item starts, so that releasePlayer and saveProgress treat it
            // as in progress.
            playbackEnded = false

            if (contentType == "series") {
                if (SessionPrefs.preferences?.getString(
                        "login_type",
                        "xtream code api"
                    ) == "xtream code m3u"
                ) {
                    if (!streamList.isNullOrEmpty()) {
                        currentStream = streamList!![currentIndex]
                        currentStream?.let { stream ->
                            showTitle(stream.name)
                            // Under an m3u login the stream id itself is used as the playable URL.
                            val url = stream.streamId ?: ""
                            if (RecentWatchDatabase(this).existsStream(
                                    stream.streamId,
                                    stream.streamType
                                )
                            ) {
                                val updateResume =
                                    RecentWatchDatabase(this).getWatchTime(currentStream?.streamId)
                                // Streams that are not playable are skipped entirely, both on the
                                // resume path and the fresh-start path.
                                if (stream.isPlayable()) {
                                    if (SessionPrefs.preferences?.getBoolean(
                                            "resumeEnable",
                                            false
                                        ) == true
                                    ) {
                                        showResumeDialog(
                                            stream.name,
                                            updateResume,
                                            url
                                        )
                                    } else {
                                        playUrl(
                                            url,
                                            watchTimeMillis = updateResume
                                        )
                                    }
                                }
                            } else if (stream.isPlayable()) {
                                playUrl(url, 0)
                            }
                        }
                    }
                } else {
                    if (!episodeList.isNullOrEmpty()) {
                        currentEpisode = episodeList!![currentIndex]
                        currentEpisode?.let { episode ->
                            showTitle(episode.title)
                            // Episode URLs are built from the episode model; looking up the saved
                            // time uses the episode id, not the URL.
                            val url = StreamLauncher.getSeriesUrl(currentEpisode)
                            if (RecentWatchDatabase(this).existsEpisode(currentEpisode?.id)) {
                                val updateResume =
                                    RecentWatchDatabase(this).getSeriesWatchTime(currentEpisode?.id)
                                if (SessionPrefs.preferences?.getBoolean(
                                        "resumeEnable",
                                        false
                                    ) == true
                                ) {
                                    showResumeDialog(
                                        episode.title,
                                        updateResume,
                                        url
                                    )
                                } else {
                                    playUrl(
                                        url,
                                        watchTimeMillis = updateResume
                                    )
                                }
                            } else {
                                playUrl(url, 0)
                            }
                        }
                    }
                }
            } else {
                if (!streamList.isNullOrEmpty()) {
                    currentStream = streamList!![currentIndex]
                    currentStream?.let { stream ->
                        showTitle(stream.name)
                        // The URL comes from StreamLauncher for the stream, while saved progress
                        // is looked up by stream id and type.
                        val url = StreamLauncher.getStreamUrl(currentStream)
                        if (RecentWatchDatabase(this).existsStream(
                                stream.streamId,
                                stream.streamType
                            )
                        ) {
                            val updateResume = RecentWatchDatabase(this).getWatchTime(
                                stream.streamId
                            )
                            if (stream.isPlayable()) {
                                if (SessionPrefs.preferences?.getBoolean(
                                        "resumeEnable",
                                        false
                                    ) == true
                                ) {
                                    showResumeDialog(
                                        stream.name,
                                        updateResume,
                                        url
                                    )
                                } else {
                                    playUrl(
                                        url,
                                        watchTimeMillis = updateResume
                                    )
                                }
                            }
                        } else {
                            playUrl(url, 0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Positions currentIndex on the item with the given id and plays it. If the list for the
     * current mode is empty, it hides the controls and leaves through onBackPressed.
     */
    private fun selectAndPlay(streamId: String?) {
        if (contentType == "series") {
            if (SessionPrefs.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) == "xtream code m3u"
            ) {
                if (!streamList.isNullOrEmpty()) {
                    currentIndex = findStreamIndex(streamId)
                    playCurrentItem()
                } else {
                    hideControls()
                    onBackPressed()
                }
            } else {
                if (!episodeList.isNullOrEmpty()) {
                    currentIndex = findStreamIndex(streamId)
                    playCurrentItem()
                } else {
                    hideControls()
                    onBackPressed()
                }
            }
        } else {
            if (!streamList.isNullOrEmpty()) {
                currentIndex = findStreamIndex(streamId)
                playCurrentItem()
            } else {
                hideControls()
                onBackPressed()
            }
        }
    }

    /**
     * Points the player view at a new URI and restarts it. The earlier start position is handed
     * over through setCurrentPositionSeekbar, and setProgress is told whether that position is
     * above zero. For example, 90000 sets the seek bar to 90 s and passes true, while 0 passes
     * false.
     */
    private fun playUrl(url: String?, watchTimeMillis: Long) {
        playerView?.apply {
            setProgress(watchTimeMillis > 0)
            setCurrentPositionSeekbar(watchTimeMillis.toInt())

            // Removes progress updates queued for the previous item before the URI changes.
            progressHandler?.removeCallbacksAndMessages(null)
            uri = Uri.parse(url)
            // Zeroes any seek left from the previous item; the new start position only arrives
            // through setCurrentPositionSeekbar above.
            seekWhenPrepared = 0
            autoResumeEnabled = autoResume
            streamType = "movie"
            // Stops the old stream before opening the new URI, so that openVideo starts from a
            // stopped player.
            stopPlayback()
            openVideo()
            requestLayout()
            invalidate()
            // Starts a fresh retry count for the new item.
            retryCount = 0
            start()
        }
    }

    private fun showPlayButton() {
        findViewById<AppCompatImageView>(R.id.exo_pause)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.exo_play)?.visibility = View.VISIBLE
    }

    private fun showPauseButton() {
        findViewById<AppCompatImageView>(R.id.exo_play)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.exo_pause)?.visibility = View.VISIBLE
    }

    /**
     * Saves progress and stops or hands off the player. With complete true, every pending handler
     * task is also removed, which is how the activity leaves. With false, as used by next and
     * prev, the handlers stay scheduled so the controls keep their hide timer.
     */
    private fun releasePlayer(complete: Boolean) {
        if (complete) {
            nextHandler?.removeCallbacksAndMessages(null)
            controlsHandler?.removeCallbacksAndMessages(null)
            aspectHandler?.removeCallbacksAndMessages(null)
            overlayHandler?.removeCallbacksAndMessages(null)
            menuHandler?.removeCallbacksAndMessages(null)
            seekOverlayHandler?.removeCallbacksAndMessages(null)
            clockHandler?.removeCallbacksAndMessages(null)
        }

        try {
            playerView?.apply {
                // Progress is only saved while an item is in progress; playbackEnded is true after
                // completion or when no item was started.
                if (!playbackEnded) {
                    saveProgress(integerToLong(currentPosition))
                }

                // Without background play, the player is stopped, released, and cleared from
                // PlayerCleanup. With it, the live media player is passed to PlayerCleanup instead
                // of being released here.
                if (!backgroundPlayEnabled) {
                    stopPlayback()
                    release(true)
                    PlayerCleanup.setMediaPlayer(null)
                } else {
                    PlayerCleanup.setMediaPlayer(mediaPlayer)
                }

                // Ends the native profiling started by native_profileBegin in onCreate.
                IjkMediaPlayer.native_profileEnd()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the current position under "seekTime" before the video is reopened with the other
     * decoder.
     */
    private fun saveSeekTime() {
        playerView?.let { player ->
            val currentPosition = integerToLong(player.currentPosition)
            SessionPrefs.editor?.putLong("seekTime", currentPosition)
            SessionPrefs.editor?.apply()
        }
    }

    private fun showTitle(title: String?) {
        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.exo_title)?.text = title
        }
    }

    /**
     * Hides the controls 7 s from now unless cancelHideControls runs first.
     */
    private fun scheduleHideControls() {
        controlsHandler?.postDelayed({ hideControls() }, 7000)
    }

    /**
     * Cancels any pending hide before scheduling a new one, so only one 7 s timer is ever pending
     * on controlsHandler.
     */
    private fun resetControlsTimer() {
        cancelHideControls()
        showControls()
        scheduleHideControls()
    }

    /**
     * Asks through DialogHelper whether to restart or resume. Action 1 plays from 0, action 2
     * resumes at the saved time, and action 3 hides the controls and goes back; any other value
     * does nothing.
     */
    private fun showResumeDialog(
        title: String?,
        watchTimeMillis: Long,
        url: String?
    ) {
        DialogHelper.showResumeDialog(
            this@MyMoviePlayerActivity,
            title,
            object : ResumeListener {
                override fun onResumeAction(action: Int) {
                    when (action) {
                        1 -> playUrl(
                            url,
                            0
                        )

                        2 -> playUrl(
                            url,
                            watchTimeMillis
                        )

                        3 -> {
                            hideControls()
                            onBackPressed()
                        }
                    }
                }
            },
        )
    }

    /**
     * Shows the controls and moves focus to whichever of play or pause is visible, so a remote's
     * center key acts on it. Also refreshes the clock text.
     */
    private fun showControls() {
        controlsLayout?.visibility = View.VISIBLE

        val isPause = findViewById<AppCompatImageView>(R.id.exo_pause)?.visibility == View.VISIBLE
        if (isPause) {
            findViewById<AppCompatImageView>(R.id.exo_pause)?.isFocusable = true
            findViewById<AppCompatImageView>(R.id.exo_pause)?.requestFocus()
        } else {
            findViewById<AppCompatImageView>(R.id.exo_play)?.isFocusable = true
            findViewById<AppCompatImageView>(R.id.exo_play)?.requestFocus()
        }
        findViewById<TextView>(R.id.tvDateTime)?.text = DateUtils.getCurrentTimeFormatted()
    }

    private fun cancelHideControls() {
        controlsHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * The first back press only hides visible controls; with the controls hidden, it leaves the
     * screen. isConnected is set true so that a late onComplete shows no auto-play dialog, and
     * releasePlayer(true) saves progress and clears every handler.
     */
    override fun onBackPressed() {
        when {
            controlsLayout?.visibility == View.VISIBLE -> hideControls()
            else -> {
                super.onBackPressed()
                isConnected = true
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                releasePlayer(true)
            }
        }
    }

    /**
     * Each control click restarts the 7 s hide timer, apart from info and the decoder toggles.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_settings -> {
                cancelHideControls()
                scheduleHideControls()
                playerView?.let { p -> PlayerSettingsDialog.show(this, p) }
            }

            // Moves to the next item, wrapping from the last to the first. For example, with 3
            // items, index 2 becomes 0. The current item is released without clearing the
            // handlers, and any pending task on nextHandler is dropped before playCurrentItem
            // starts the new one.
            R.id.exo_next -> {
                cancelHideControls()
                scheduleHideControls()

                findViewById<AppCompatImageView>(R.id.exo_next)?.requestFocus()
                // Saves the progress of the item being left, then stops or hands off the player
                // before the index changes.
                releasePlayer(false)
                nextHandler?.removeCallbacksAndMessages(null)
                if (contentType == "series") {
                    if (SessionPrefs.preferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) == "xtream code m3u"
                    ) {
                        if (!streamList.isNullOrEmpty()) {
                            if (currentIndex == streamList!!.size - 1) {
                                currentIndex = 0
                            } else {
                                currentIndex++
                            }
                        }
                    } else {
                        if (!episodeList.isNullOrEmpty()) {
                            if (currentIndex == episodeList!!.size - 1) {
                                currentIndex = 0
                            } else {
                                currentIndex++
                            }
                        }
                    }
                } else {
                    if (!streamList.isNullOrEmpty()) {
                        if (currentIndex == streamList!!.size - 1) {
                            currentIndex = 0
                        } else {
                            currentIndex++
                        }
                    }
                }
                playCurrentItem()
            }

            // Resumes playback, swaps the play button for pause, and moves focus onto pause.
            R.id.exo_play -> {
                resetControlsTimer()
                playerView?.start()
                showPauseButton()
                findViewById<AppCompatImageView>(R.id.exo_pause)?.requestFocus()
            }

            R.id.exo_pause -> {
                resetControlsTimer()
                playerView?.pause()
                showPlayButton()
                findViewById<AppCompatImageView>(R.id.exo_play)?.requestFocus()
            }

            // Moves to the previous item, wrapping from the first to the last. For example, with 3
            // items, index 0 becomes 2.
            R.id.exo_prev -> {
                cancelHideControls()
                scheduleHideControls()

                findViewById<AppCompatImageView>(R.id.exo_prev)?.requestFocus()
                releasePlayer(false)
                nextHandler?.removeCallbacksAndMessages(null)
                if (contentType == "series") {
                    if (SessionPrefs.preferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) == "xtream code m3u"
                    ) {
                        if (currentIndex == 0) {
                            currentIndex = streamList!!.size - 1
                        } else {
                            currentIndex--
                        }
                    } else {
                        if (currentIndex == 0) {
                            currentIndex = episodeList!!.size - 1
                        } else {
                            currentIndex--
                        }
                    }
                } else {
                    if (currentIndex == 0) {
                        currentIndex = streamList!!.size - 1
                    } else {
                        currentIndex--
                    }
                }
                playCurrentItem()
            }

            // Rewind and fast-forward buttons move 10 s per click through seekRelative, collected
            // into one seek.
            R.id.exo_rew -> {
                cancelHideControls()
                scheduleHideControls()
                seekRelative(forward = false, isLongPress = false)
            }

            R.id.exo_ffwd -> {
                cancelHideControls()
                scheduleHideControls()
                seekRelative(forward = true, isLongPress = false)
            }

            R.id.btn_aspect_ratio -> {
                cancelHideControls()
                scheduleHideControls()
                playerView?.toggleAspectRatio()
            }

            R.id.exo_info -> {
                playerView?.showMediaInfo()
            }

            // Switches the "decoder" preference to true and swaps the label, so that the hw label
            // is shown. The position is stored in "seekTime" before openVideo reopens the stream.
            // onCreate uses the same rule: hw is shown exactly when "decoder" is true, the
            // default.
            R.id.exo_decoder_sw -> {
                findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.GONE
                if (playerView != null) {
                    findViewById<TextView>(R.id.exo_decoder_hw)?.requestFocus()
                    saveSeekTime()
                    SessionPrefs.editor?.putBoolean("decoder", true)
                    SessionPrefs.editor?.apply()
                    playerView?.openVideo()
                    playerView?.start()
                }
            }

            // Reverse of the branch above: sets "decoder" to false, shows the sw label, and
            // reopens the stream.
            R.id.exo_decoder_hw -> {
                findViewById<TextView>(R.id.exo_decoder_hw)?.visibility = View.GONE
                findViewById<TextView>(R.id.exo_decoder_sw)?.visibility = View.VISIBLE
                if (playerView != null) {
                    findViewById<TextView>(R.id.exo_decoder_sw)?.requestFocus()
                    saveSeekTime()
                    SessionPrefs.editor?.putBoolean("decoder", false)
                    SessionPrefs.editor?.apply()
                    playerView?.openVideo()
                    playerView?.start()
                }
            }
        }
    }

    /**
     * Called when an item finishes. Finished movies and m3u streams are removed from the
     * recent-watch table, and finished episodes have their saved time reset to 0, so that the next
     * open starts from the beginning. If "auto_play" is not false (default true) and the activity
     * has not been left, it shows an AutoPlayDialog titled with the next item's name, wrapping
     * like the next button.
     */
    override fun onComplete() {
        // Marks the item as done, so that releasePlayer and saveProgress do not write its end
        // position back.
        playbackEnded = true

        if (contentType == "series") {
            if (SessionPrefs.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) == "xtream code m3u"
            ) {
                currentStream?.let { stream ->
                    RecentWatchDatabase(this).deleteStream(
                        stream.streamId,
                        contentType
                    )
                }
            } else {
                currentEpisode?.let { episode ->
                    RecentWatchDatabase(this).updateSeriesWatchTime(episode.id, 0)
                }
            }
        } else {
            currentStream?.let { stream ->
                RecentWatchDatabase(this).deleteStream(
                    stream.streamId,
                    contentType
                )
            }
        }

        // Handle auto-play if enabled
        if (SessionPrefs.preferences?.getBoolean(
                "auto_play",
                true
            ) != false &&
            (!isDestroyed || !isFinishing) && !isConnected
        ) {
            // Local copy of the index used to pick the next title; the field itself is only
            // changed when the dialog triggers the next button.
            val currentIndex = currentIndex
            val nextTitle =
                if (contentType == "series") {
                    if (SessionPrefs.preferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) == "xtream code m3u"
                    ) {
                        if (!streamList.isNullOrEmpty()) {
                            if (currentIndex == streamList!!.size - 1) {
                                streamList!![0].name ?: ""
                            } else {
                                streamList!![currentIndex + 1].name ?: ""
                            }
                        } else {
                            ""
                        }
                    } else {
                        if (!episodeList.isNullOrEmpty()) {
                            if (currentIndex == episodeList!!.size - 1) {
                                episodeList!![0]!!.title ?: ""
                            } else {
                                episodeList!![currentIndex + 1]!!.title ?: ""
                            }
                        } else {
                            ""
                        }
                    }
                } else {
                    if (!streamList.isNullOrEmpty()) {
                        if (currentIndex == streamList!!.size - 1) {
                            streamList!![0].name ?: ""
                        } else {
                            streamList!![currentIndex + 1].name ?: ""
                        }
                    } else {
                        ""
                    }
                }
            try {
                // The dialog is only shown between onPostResume and onPause, because committing a
                // fragment transaction after the state is saved throws. Any failure here is
                // printed.
                if (isResumed) {
                    val fm = supportFragmentManager
                    val ft = fm.beginTransaction()
                    ft.addToBackStack(null)
                    val dialogFragment = AutoPlayDialog()
                    val bundle = Bundle()
                    bundle.putString("title", nextTitle)
                    dialogFragment.arguments = bundle
                    dialogFragment.show(ft, "dialog")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The auto-play dialog's cancel sets isConnected, leaves through onBackPressed, and then
     * finishes the activity.
     */
    override fun onCancel() {
        isConnected = true
        onBackPressed()
        finish()
    }

    /**
     * Sets up the handlers, views, and IJK libraries, then reads the intent. "type" picks the
     * mode: "timeshift" plays the given "url" with no list, series types load a stream or episode
     * list, and anything else loads the stream's category list. Missing models or empty lists
     * close the screen through onBackPressed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_player_ijk_activity)
        isConnected = false
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)

        // Every handler runs on the main looper, so its tasks can touch views directly.
        nextHandler = Handler(Looper.getMainLooper())
        controlsHandler = Handler(Looper.getMainLooper())
        aspectHandler = Handler(Looper.getMainLooper())
        overlayHandler = Handler(Looper.getMainLooper())
        menuHandler = Handler(Looper.getMainLooper())
        seekOverlayHandler = Handler(Looper.getMainLooper())
        clockHandler = Handler(Looper.getMainLooper())

        playerView = findViewById(R.id.video_view)
        seekBar = findViewById(R.id.vlcSeekbar)
        displayText = findViewById(R.id.txtDisplay)
        controlsLayout = findViewById(R.id.controls)

        val playerMediaController = PlayerMediaController(
            this@MyMoviePlayerActivity, false
        )

        // Passes this activity as the callbacks target, along with the seek bar and display text,
        // for the player view to report to.
        playerView?.apply {
            setMediaController(playerMediaController)
            setup(
                this@MyMoviePlayerActivity,
                this,
                seekBar,
                displayText,
                this@MyMoviePlayerActivity
            )
        }


        try {
            // Loads the native IJK libraries and starts native profiling, which releasePlayer
            // ends. A missing native library is printed and does not stop start-up.
            IjkMediaPlayer.loadLibrariesOnce(null)
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<AppCompatImageView>(R.id.exo_next)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.exo_prev)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.exo_play)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.exo_pause)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btn_aspect_ratio)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btn_list)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.exo_subtitle)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.exo_info)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.vlc_exo_audio)?.setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.exo_ffwd)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.exo_rew)?.setOnClickListener(this)

        findViewById<TextView>(R.id.exo_decoder_hw)?.setOnClickListener(this)
        findViewById<TextView>(R.id.exo_decoder_sw)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btn_settings)?.setOnClickListener(this)

        findViewById<LinearLayout>(R.id.ll_seekbar_time)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.btn_channel_menu)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_liveProgress)?.visibility = View.GONE

        // Shows the hw label when "decoder" is true (the default) and the sw label otherwise.
        if (SessionPrefs.preferences?.getBoolean("decoder", true) != false) {
            findViewById<TextView>(R.id.exo_decoder_hw).visibility = View.VISIBLE
            findViewById<TextView>(R.id.exo_decoder_sw).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.exo_decoder_hw).visibility = View.GONE
            findViewById<TextView>(R.id.exo_decoder_sw).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvDateTime)?.text = DateUtils.getCurrentTimeFormatted()

        contentType = intent?.getStringExtra("type") ?: "movie"
        // Timeshift shows rewind and fast-forward, hides next and prev, and plays the URL from 0
        // without a list. Because it returns here, playbackEnded stays true.
        if (contentType == "timeshift") {
            val url = intent?.getStringExtra("url")
            showTitle(intent.getStringExtra("title") ?: "")
            findViewById<AppCompatImageView>(R.id.exo_next)?.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.exo_prev)?.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.exo_rew)?.visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.exo_ffwd)?.visibility = View.VISIBLE
            if (!url.isNullOrEmpty()) {
                playUrl(url, 0)
            }

            return
        }

        if (contentType == "series" || contentType == "recent_watch_series") {
            if (SessionPrefs.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) == "xtream code m3u"
            ) {
                // Under an m3u login a series is played as a stream list taken from the model's
                // category.
                currentStream = intent.getParcelableExtra("model")

                if (currentStream == null) {
                    hideControls()
                    onBackPressed()
                    return
                }

                streamList = ArrayList<StreamDataModel>()
                streamList = StreamDbHelper(this).getStreams(
                    currentStream!!.categoryId,
                    contentType,
                    currentStream?.streamType
                )

                // If the category query returns nothing, the list holds only the opened stream, so
                // that index 0 is that stream.
                if (streamList.isNullOrEmpty()) {
                    streamList = ArrayList<StreamDataModel>()
                    streamList!!.add(currentStream!!)
                }

                currentStream?.let { stream ->
                    PlayerState.getInstance().streamType = stream.streamType
                    if (stream.isPlayable()) {
                        selectAndPlay(stream.streamId)
                    }
                }
                return
            } else {
                // The recent-watch series type is reduced to "series" so that every later check
                // treats it the same way.
                contentType = "series"
                currentEpisode = intent.getParcelableExtra<EpisodeSeasonModel?>("episode_model")
                currentStream = intent.getParcelableExtra("model")
                episodeList =
                    intent.getParcelableArrayListExtra<EpisodeSeasonModel?>("episode_list")
            }

            if (episodeList.isNullOrEmpty()) {
                hideControls()
                onBackPressed()
            }

            // Plays the episode passed in by id, or leaves when no episode was given.
            if (currentEpisode == null) {
                hideControls()
                onBackPressed()
            } else {
                selectAndPlay(currentEpisode?.id.toString())
            }

        } else {
            currentStream = intent.getParcelableExtra("model")

            if (currentStream == null) {
                hideControls()
                onBackPressed()
                finish()
                return
            }

            streamList = ArrayList<StreamDataModel>()
            var categoryIdTemp = intent?.getStringExtra("category_id")
            // A category id of "-3" from the intent is used as given. Otherwise playlists use the
            // stream's playlist category (default "-1"), and other types use the stream's
            // category.
            if (categoryIdTemp != "-3") {
                categoryIdTemp =
                    if (contentType == "playlist") {
                        currentStream?.playlistCategoryId ?: "-1"
                    } else {
                        currentStream?.categoryId
                    }
            }

            // Recent-watch types query and play as "movie".
            if (contentType == "recent_watch_series" || contentType == "recent_watch_movie") {
                contentType = "movie"
            }

            streamList = StreamDbHelper(this).getStreams(
                categoryIdTemp,
                contentType,
                currentStream?.streamType
            )

            if (streamList.isNullOrEmpty()) {
                streamList = ArrayList<StreamDataModel>()
                streamList!!.add(currentStream!!)
            }


            currentStream?.let { stream ->
                if (stream.isPlayable()) {
                    selectAndPlay(stream.streamId)
                }
            }
        }
    }

    /**
     * Sets isConnected and releases the player and all handlers before the activity is torn down.
     */
    override fun onDestroy() {
        isConnected = true
        releasePlayer(true)
        super.onDestroy()
    }

    /**
     * Remote keys: center or enter opens the hidden controls and focuses play or pause. Up, down,
     * and channel keys toggle the controls. Media rewind and fast-forward click the on-screen
     * buttons for 10 s steps. Handled keys return true; others go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> onBackPressed()

            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (controlsLayout?.visibility == View.GONE) {
                    resetControlsTimer()
                    if (playerView?.isPlaying == true) {
                        findViewById<AppCompatImageView>(R.id.exo_pause)?.requestFocus()
                    } else {
                        findViewById<AppCompatImageView>(R.id.exo_play)?.requestFocus()
                    }
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_CHANNEL_UP,
            KeyEvent.KEYCODE_CHANNEL_DOWN ->
                if (controlsLayout?.visibility == View.GONE) {
                    resetControlsTimer()
                } else {
                    hideControls()
                }

            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD ->
                findViewById<AppCompatImageView>(R.id.exo_rew)?.performClick()

            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD ->
                findViewById<AppCompatImageView>(R.id.exo_ffwd)?.performClick()

            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    /**
     * Acts on key release. Left and right seek 200 s while the controls are hidden, and only
     * restart the hide timer while they are shown. Play/pause keys start playback on a first
     * release while paused, and otherwise pause. Play-only and pause/stop keys act only in their
     * one direction.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Reads repeatCount from this key event; 0 counts as a first press for the play and pause
        // checks below.
        val isFirstPress = event.repeatCount == 0
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (!(controlsLayout?.visibility == View.GONE)) {
                    cancelHideControls()
                    scheduleHideControls()
                } else {
                    seekRelative(forward = false, isLongPress = true)
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (!(controlsLayout?.visibility == View.GONE)) {
                    cancelHideControls()
                    scheduleHideControls()
                } else {
                    seekRelative(forward = true, isLongPress = true)
                }
            }

            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_SPACE -> {
                if (isFirstPress && !playerView!!.isPlaying) {
                    playerView?.start()
                    showPauseButton()
                    findViewById<AppCompatImageView>(R.id.exo_pause)?.requestFocus()
                } else {
                    playerView?.pause()
                    showPlayButton()
                    findViewById<AppCompatImageView>(R.id.exo_play)?.requestFocus()
                }
                resetControlsTimer()
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (isFirstPress && !playerView!!.isPlaying) {
                    playerView?.start()
                    showPauseButton()
                    resetControlsTimer()
                    findViewById<AppCompatImageView>(R.id.exo_pause)?.requestFocus()
                }
            }

            KeyEvent.KEYCODE_MEDIA_PAUSE,
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                if (isFirstPress && playerView?.isPlaying == true) {
                    playerView?.pause()
                    showPlayButton()
                    resetControlsTimer()
                    findViewById<AppCompatImageView>(R.id.exo_play)?.requestFocus()
                }
            }

            // Rewind and fast-forward are clicked on key down; the key up is only consumed.
            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD ->
                Unit

            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD ->
                Unit

            else -> return super.onKeyUp(keyCode, event)
        }
        return true
    }

    /**
     * Clears isResumed, so that onComplete does not commit the auto-play dialog while paused.
     */
    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onPostResume() {
        super.onPostResume()
        isResumed = true
    }

    /**
     * Clears isConnected so that auto-play can be offered again. Shows the controls with a fresh 7
     * s timer, resumes the video, and shows the play button if playback did not restart.
     */
    override fun onResume() {
        super.onResume()
        isConnected = false

        showControls()
        playerView?.resumeVideo()

        if (playerView != null) {
            if (playerView!!.overlayTextView != null) {
                playerView!!.overlayTextView?.visibility = View.VISIBLE
            }
        }

        playerView?.autoResumeEnabled = autoResume
        cancelHideControls()
        scheduleHideControls()


        if (playerView != null) {
            playerView?.resumeVideo()

            if (!playerView!!.isPlaying) {
                findViewById<AppCompatImageView>(R.id.exo_pause)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.exo_play)?.visibility = View.VISIBLE
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Player state is not persisted
    }

    /**
     * Pauses on stop; the player is released only in onBackPressed and onDestroy.
     */
    override fun onStop() {
        playerView?.pause()
        super.onStop()
    }

    /* --- Listener for auto play dialog --- */
    override fun onPlayNext() {
        // Play-next from the auto-play dialog runs the same code as the next button, including
        // saving and wrap-around.
        findViewById<AppCompatImageView>(R.id.exo_next)?.performClick()
    }
}
