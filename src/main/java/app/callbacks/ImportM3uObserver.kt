package app.callbacks

import com.velbevel.devplayer.activities.ImportM3uActivity
import com.player.classicoplu.R

class ImportM3uObserver(private val activity: ImportM3uActivity) : da.b_2<Any> {
    override fun a(d: fa.b_2) {}

    /**
     * Receives the raw file contents as a String; an empty string is treated as a failed load.
     */
    override fun onNext(t: Any) {
        val list = t as String
        if (list.isNotEmpty()) {
            // Parse in the background, deliver the result on the main thread
            la.b_2(M3uParseCallable(list, activity))
                .j(qa.a_2.a)
                .c(ea.a_2.a())
                .h(ImportM3uResultObserver(activity))
        } else {
            // Shows the failure message on the UI thread, then closes the import screen.
            activity.runOnUiThread(
                MultiTaskRunnable(
                    activity, activity.getString(R.string.unable_load_file), 2
                )
            )
            activity.finish()
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
