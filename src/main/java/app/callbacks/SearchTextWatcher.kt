/*
 * Debounces typing on the stream screen: each change cancels the pending run and schedules a new
 * SwitchRunnable after 2000 ms, so only the last edit in a burst reaches it.
 */
package app.callbacks

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import com.velbevel.devplayer.activities.StreamActivity

class SearchTextWatcher(private val activity: StreamActivity) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Remove previous callbacks
        activity.searchRunnable?.let { activity.handler?.removeCallbacks(it) }

        // Create new handler and runnable
        activity.apply {
            handler = Handler(Looper.getMainLooper())
            searchRunnable = SwitchRunnable(this, charSequence, 0)
            handler?.postDelayed(searchRunnable!!, 2000)
        }
    }

    override fun afterTextChanged(editable: Editable) {}
}
