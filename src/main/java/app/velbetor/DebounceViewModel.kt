/*
 * Holds progress and loading LiveData plus a main-looper handler with an optional pending
 * runnable; when the destroy lifecycle event fires, any pending runnable is removed from the
 * handler and cleared so it cannot run afterward.
 */
package app.velbetor

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.media.DelayedRunnable

class DebounceViewModel : ViewModel() {
    val progress = MutableLiveData<Float>()
    val loading = MutableLiveData<Boolean>()
    var handler: Handler = Handler(Looper.getMainLooper())
    var pendingTask: Runnable? = null
    var retryCount = 0

    /** One tick of the countdown; the tick logic is DelayedRunnable kind 6. */
    fun updateProgress() {
        DelayedRunnable(this, 6).run()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask!!)
            pendingTask = null
        }
    }
}
