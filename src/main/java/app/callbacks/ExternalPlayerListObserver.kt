/*
 * Drives the external player list screen from one Rx stream of Boolean results. Subscribing shows
 * only the progress bar. Each value either fills the recycler view from the activity's
 * filteredApps or switches to the empty state, and completion hides the progress bar.
 */
package app.callbacks

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ExternalPlayerAdapter
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.player.classicoplu.R

class ExternalPlayerListObserver(private val activity: ShowExternalPlayerListActivity) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        activity.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
        activity.findViewById<ViewGroup>(R.id.recyclerView)?.visibility = View.GONE
        activity.findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
    }

    override fun onNext(t: Any) {
        // A value that is not a Boolean fails the cast. A true value with a null or empty
        // filteredApps still shows the empty state.
        if (t as Boolean && activity.filteredApps?.isNotEmpty() == true) {
            activity.setListVisibility(true)
            activity.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
                LinearLayoutManager(activity.context, RecyclerView.VERTICAL, false)
            // The adapter receives filteredApps as it is at this moment.
            activity.findViewById<RecyclerView?>(R.id.recyclerView)?.adapter =
                ExternalPlayerAdapter(activity, activity.filteredApps!!, activity)
        } else {
            activity.setListVisibility(false)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        activity.setListVisibility(false)
    }

    override fun onComplete() {
        activity.findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
    }
}
