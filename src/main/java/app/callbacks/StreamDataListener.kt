/*
 * Bridges stream callbacks to the stream screen: a click opens the add-to-playlist dialog, and a
 * load result starts live playback when two checks pass. activity is the context for both actions,
 * while secondActivity only supplies the stream type.
 */
package app.callbacks

import callbacks.DoneCallback
import app.listeners.StreamDataCallbackApi
import app.database.AppPrefs
import app.util.showAddToPlaylistDialog
import app.util.StreamLauncher
import app.util.isAppIdentityValid
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

class StreamDataListener(
    val activity: StreamActivity,
    val secondActivity: StreamActivity
) : StreamDataCallbackApi {

    override fun onStreamClick(model: StreamDataModel) {
        activity.showAddToPlaylistDialog(model, object : DoneCallback {
            // The dialog's completion needs no follow-up here.
            override fun onDone() {
                // no-op
            }
        })
    }

    override fun onStreamsLoaded(
        streamDataModel: StreamDataModel?,
        categoryModel: CategoryModel?,
        streamDataModelList: ArrayList<StreamDataModel>,
        isAllLoaded: Boolean
    ) {
        // Playback needs isAppIdentityValid() and the isActive preference; null prefs or a missing
        // key count as active.
        if (isAppIdentityValid()) {
            val prefs = AppPrefs.prefs
            if (prefs == null || prefs.getBoolean("isActive", true)) {
                // A null categoryModel passes a null category id.
                StreamLauncher.playLiveStream(
                    activity,
                    streamDataModel,
                    categoryModel?.categoryId,
                    secondActivity.streamType
                )
            }
        }
    }
}
