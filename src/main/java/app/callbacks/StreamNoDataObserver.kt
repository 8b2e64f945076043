package app.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.StreamActivity
import com.player.classicoplu.R

class StreamNoDataObserver(
    val activity: StreamActivity
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        // The view may be absent, and then no visibility change happens.
        val view: View? = activity.findCachedView(R.id.includeNoDataLayout)
        val adapter2 = activity.liveStreamAdapter

        // The empty-state layout only shows when an adapter exists and holds no items
        view?.visibility =
            if (adapter2 != null && adapter2.itemCount == 0)
                View.VISIBLE
            else
                View.GONE
    }
}
