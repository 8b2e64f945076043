/*
 * Handles stream events from a live category dialog on behalf of its host player activity. A
 * stream click opens the add-to-playlist dialog. When streams load, the code branches on the
 * activity type and on flag. For StreamLivePlayerActivity, flag=true switches to category-mode
 * layout, and false releases the player and schedules ApplyStreamDataTask one second later on a
 * new main-thread handler. For IJKLivePlayerActivity only flag=false has an effect: it releases
 * the player, copies the stream, category and list onto the activity, and plays by id. The
 * progress bar is hidden in every case.
 */
package app.epg

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.player.classicoplu.R
import callbacks.DoneCallback
import app.listeners.StreamDataCallbackApi
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import app.player.callbacks.ApplyStreamDataTask
import app.util.PlaylistDialogs

class LivePlayCallback(
    val parent: LiveCategoryDialogFragment,
    val context: Context
) : StreamDataCallbackApi {

    override fun onStreamClick(model: StreamDataModel) {
        PlaylistDialogs.showAddToPlaylistDialog(context, model, object : DoneCallback {
            override fun onDone() {
                //here code will be remain empty
            }
        })
    }

    override fun onStreamsLoaded(
        currentModel: StreamDataModel?,
        currentCategory: CategoryModel?,
        allStreams: ArrayList<StreamDataModel>,
        flag: Boolean
    ) {

        val activity = parent.activity

        // If the dialog is no longer attached or has no activity, only the progress-bar step below
        // runs.
        if (activity != null && parent.isAdded) {

            if (activity is StreamLivePlayerActivity) {

                if (flag) {
                    activity.isLiveCategoryMode = true
                    activity.applyLayoutForMode()
                } else {
                    activity.releasePlayer()

                    // The pending task is removed through the old handler before a new handler
                    // replaces it; removal only works through the handler that posted the Runnable.
                    activity.hideControllerTask?.let { task ->
                        activity.tempHandler?.removeCallbacks(task)
                    }
                    activity.tempHandler = Handler(Looper.getMainLooper())

                    // The task is stored on the activity so that the next call can cancel it
                    // before it runs.
                    activity.hideControllerTask = ApplyStreamDataTask(activity, currentModel, currentCategory, allStreams)
                    activity.tempHandler?.postDelayed(activity.hideControllerTask!!, 1000L)
                }
            } else if (activity is IJKLivePlayerActivity) {

                if (!flag) {
                    activity.releasePlayer()

                    // State is copied onto the activity before playStreamById, which runs after
                    // it. The `!!` throws if currentModel is null, and a null streamId is passed
                    // as "0".
                    activity.currentStream = currentModel
                    activity.category      = currentCategory
                    activity.streamList    = allStreams

                    activity.playStreamById(
                        currentModel!!.streamId ?: "0"
                    )
                }
            }
        }
        // Runs even when neither activity branch ran.
        parent.findCachedView(R.id.include_progress_bar)?.visibility = View.GONE
    }

}
