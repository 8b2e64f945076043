/*
 * Handles stream callbacks for StreamFragment: a stream click offers to add the stream to a
 * playlist, and a finished load plays it as a live stream.
 */
package app.epg

import android.content.Context
import callbacks.DoneCallback
import app.listeners.StreamDataCallbackApi
import app.database.AppPrefs
import app.util.PlaylistDialogs
import app.util.StreamLauncher
import app.util.isAppIdentityValid
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

class StreamActionListener(
    private val context: Context,
    private val fragment: StreamFragment
) : StreamDataCallbackApi {

    override fun onStreamClick(model: StreamDataModel) {
        PlaylistDialogs.showAddToPlaylistDialog(context, model, object : DoneCallback {
            // Nothing to do once the dialog is done
            override fun onDone() {
            }
        })
    }

    override fun onStreamsLoaded(
        streamDataModel: StreamDataModel?,
        categoryModel: CategoryModel?,
        streamsList: ArrayList<StreamDataModel>,
        isSeasonCheck: Boolean
    ) {
        // Playback starts only when isAppIdentityValid passes and the "isActive" preference is not
        // explicitly false; missing preferences count as active.
        if (isAppIdentityValid()) {
            val prefs = AppPrefs.sharedPreferences
            if (prefs == null || prefs.getBoolean("isActive", true)) {
                // A null category gives a null category id, and the stream type is read from the
                // fragment at call time.
                StreamLauncher.playLiveStream(context, streamDataModel, categoryModel?.categoryId, fragment.streamType)
            }
        }
    }
}
