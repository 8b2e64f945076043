/*
 * Debounces search typing for StreamFragment by keeping at most one delayed SwitchRunnable, which
 * carries the latest text, pending on the fragment's handler.
 */
package app.epg

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import app.callbacks.SwitchRunnable

class SearchTextWatcher(
    private val owner: StreamFragment
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Cancels through the old handler before it is replaced, because removeCallbacks only
        // drops messages posted through the same Handler instance.
        if (owner.refreshRunnable != null) {
            owner.handler?.removeCallbacks(owner.refreshRunnable!!)
        }

        // Debounce: run the search only after typing has paused for two seconds
        owner.handler = Handler(Looper.getMainLooper())
        owner.refreshRunnable = SwitchRunnable(owner, charSequence, 1)

        owner.handler?.postDelayed(owner.refreshRunnable!!, 2000L)
    }
}
