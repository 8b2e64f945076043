/*
 * Builds two-step track pickers. The ExoPlayer method lists the kinds of track, then opens the
 * library's own selection dialog; the IJK method lists the tracks themselves and selects one
 * directly. Each method fills a list of titles and a list of indexes in step, so the tapped
 * position `which` maps back to a renderer or a track index. Both methods show nothing when there
 * is no track info, the activity is finishing, or no video, audio or text entry exists.
 */
package app.player.callbacks

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder
import com.player.classicoplu.R
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD
import tv.danmaku.ijk.media.player.misc.ITrackInfo

/**
 * Audio / video / subtitle track picker of the players: ExoPlayer through its track selector, IJK
 * through the view's track list.
 */
object PlayerSettingsDialog {

    /** Lists the renderers that have tracks; picking one opens ExoPlayer's track selection. */
    @JvmStatic
    fun show(activity: Activity, trackSelector: DefaultTrackSelector?, player: Player?) {
        // Null until the selector has mapped tracks, which ends the call without a dialog.
        val mappedTrackInfo = trackSelector?.currentMappedTrackInfo ?: return
        if (player == null || activity.isFinishing) return
        val renderers = ArrayList<Int>()
        val titles = ArrayList<String>()
        for (i in 0 until mappedTrackInfo.rendererCount) {
            // Renderers with no track groups get no entry. Renderer types other than video, audio
            // and text are dropped by the else branch.
            if (mappedTrackInfo.getTrackGroups(i).length == 0) continue
            val title = when (mappedTrackInfo.getRendererType(i)) {
                C.TRACK_TYPE_VIDEO -> activity.getString(R.string.exo_track_selection_title_video)
                C.TRACK_TYPE_AUDIO -> activity.getString(R.string.exo_track_selection_title_audio)
                C.TRACK_TYPE_TEXT -> activity.getString(R.string.exo_track_selection_title_text)
                else -> continue
            }
            // Both lists grow together, so titles[which] and renderers[which] describe one
            // renderer. For example, a video renderer at 0 and a text renderer at 2 give renderers
            // [0, 2].
            renderers.add(i)
            titles.add(title)
        }
        if (renderers.isEmpty()) return
        AlertDialog.Builder(activity)
            .setItems(titles.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                // The list dialog is dismissed first. The disable option lets the user switch a
                // whole kind off, such as subtitles.
                TrackSelectionDialogBuilder(activity, titles[which], trackSelector, renderers[which])
                    .setShowDisableOption(true)
                    .build().show()
            }
            .show()
    }

    /** Lists the audio, video and subtitle tracks of the IJK player; picking one selects it. */
    @JvmStatic
    fun show(activity: Activity, playerView: IJKPlayerVOD) {
        val tracks = playerView.trackInfo ?: return
        if (activity.isFinishing) return
        val indexes = ArrayList<Int>()
        val titles = ArrayList<String>()
        // The index kept is the position in the player's full track list, which selectTrack needs,
        // even though tracks of other types are skipped.
        tracks.forEachIndexed { index, track ->
            val kind = when (track.trackType) {
                ITrackInfo.MEDIA_TRACK_TYPE_VIDEO -> activity.getString(R.string.exo_track_selection_title_video)
                ITrackInfo.MEDIA_TRACK_TYPE_AUDIO -> activity.getString(R.string.exo_track_selection_title_audio)
                ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT -> activity.getString(R.string.exo_track_selection_title_text)
                else -> return@forEachIndexed
            }
            indexes.add(index)
            // A null language leaves a trailing space that trim removes, so the title reads
            // "<kind> #3" for track 3.
            titles.add("$kind #$index ${track.language ?: ""}".trim())
        }
        if (indexes.isEmpty()) return
        AlertDialog.Builder(activity)
            .setItems(titles.toTypedArray()) { dialog, which ->
                playerView.selectTrack(indexes[which])
                dialog.dismiss()
            }
            .show()
    }
}
