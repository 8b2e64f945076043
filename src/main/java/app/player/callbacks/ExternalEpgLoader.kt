/*
 * Fetches guide listings for the activity's current stream through EpgHelper, passing 4, and shows
 * the first two in the current and next rows. It is shaped as a function taking a Continuation,
 * but invoke ignores that argument and does the work synchronously in a fresh instance.
 */
package app.player.callbacks

import android.view.View
import app.util.EpgHelper
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import kotlin.coroutines.Continuation

class ExternalEpgLoader(private val activity: StreamLivePlayerActivity) : (Continuation<*>) -> Any? {
    override fun invoke(completion: Continuation<*>): Any? {
        ExternalEpgLoader(activity).invokeSuspend(Unit)
        return Unit
    }

    fun invokeSuspend(result: Any?): Any? {
        // epgList is reset first, so with no current stream the guide ends up empty while the
        // button's visibility stays unchanged.
        activity.epgList = ArrayList()
        val stream = activity.currentStream
        if (stream != null) {
            activity.epgList = EpgHelper.getEpgListings(stream, 4)
            if (activity.epgList.isNotEmpty()) {
                activity.epgButton?.visibility = View.VISIBLE
                StreamLivePlayerActivity.updateEpgViews(activity, isNext = false, epg = activity.epgList[0])
                if (activity.epgList.size >= 2) {
                    StreamLivePlayerActivity.updateEpgViews(activity, isNext = true, epg = activity.epgList[1])
                }
            } else {
                activity.epgButton?.visibility = View.GONE
            }
        }
        return Unit
    }
}
