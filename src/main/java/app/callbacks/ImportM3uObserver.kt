/*
 * Takes the loaded playlist text from one Rx stream and starts a second stream. That stream parses
 * the text with M3uParseCallable on the IO scheduler and delivers the parsed list to
 * ImportM3uResultObserver on the main thread.
 */
package app.callbacks

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.player.classicoplu.R

class ImportM3uObserver(private val activity: ImportM3uActivity) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: Any) {
        val list = t as String
        if (list.isNotEmpty()) {
            // Parse in the background, deliver the result on the main thread
            Observable.fromCallable(M3uParseCallable(list, activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImportM3uResultObserver(activity))
        } else {
            // Empty text shows the unable-to-load message and closes the import screen without
            // parsing.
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
