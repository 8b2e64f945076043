/*
 * An RxJava observer that shows a busy state on the live player activity while a background load
 * runs: subscribing hides the list and shows the progress bar, and completion or error takes the
 * progress bar down again. On a true result, one of two things happens. With isCategorySelection,
 * it records where the open category sits in the category list, sets the title and reloads
 * channels. Otherwise, with isFirstSelection, it picks a stream and starts playback. If both flags
 * are false, a successful load changes nothing beyond the busy state.
 */
package app.player.callbacks

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observer as ValueObserver
import io.reactivex.rxjava3.disposables.Disposable as SubscriptionHandle
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.player.classicoplu.R

class CategoryObserver(
    private val activity: StreamLivePlayerActivity,
    private val isCategorySelection: Boolean,
    private val isFirstSelection: Boolean
) : ValueObserver<Any> {
    override fun onSubscribe(d: SubscriptionHandle) {
        activity.isControllerShown = true
        // The list stays hidden during the load, and onError makes it visible again.
        activity.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE
    }

    override fun onNext(loaded: Any) {
        // The emitted value must be a Boolean, and a false value skips both branches.
        if (loaded as Boolean) {
            if (isCategorySelection) {
                try {
                    // Remember the list position of the category that is currently open
                    val size = activity.categoriesList!!.size
                    for (item in 0 until size) {
                        val category = activity.categoriesList!![item]
                        // A null current category is compared as id 0; if no entry matches,
                        // categoryPosition keeps its previous value.
                        if (category.categoryId == (activity.currentCategory?.categoryId ?: 0)) {
                            activity.categoryPosition = item
                            break
                        }
                    }
                    activity.findViewById<TextView?>(R.id.tvTitle)?.text = activity.currentCategory?.categoryName ?: ""
                    activity.loadChannelsAsync(false, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (isFirstSelection) {
                if (activity.action == "live_category") {
                    // For the live_category action, playback restarts from the first stream, so
                    // streamList must hold at least one entry here.
                    activity.currentStream = activity.streamList[0]
                }
                activity.playChannelByUrl(activity.currentStream?.streamId)
            }
        }
    }

    override fun onComplete() {
        activity.isControllerShown = false
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.GONE
    }

    /**
     * Errors clear the busy state here because onComplete does not follow them.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        activity.isControllerShown = false
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.GONE
        activity.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
    }
}
