/*
 * Polls DownloadNotifier once per second for up to 20 seconds. When isPaused becomes true, it
 * hands over to a RecordingNotifier for the full duration. If time runs out while the app is
 * backgrounded and still downloading, it reports the download as failed.
 */
package app.util

import android.content.Context
import android.os.CountDownTimer
import android.util.Log

class RecordingTimer(private val durationMillis: Long, private val context: Context) : CountDownTimer(20000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        Log.e("onTick","Testing:$millisUntilFinished")
        if (DownloadNotifier.isPaused) {
            Log.e("download started","Testing:$millisUntilFinished")
            cancel()
            DownloadNotifier.countdownTimer = RecordingNotifier(durationMillis,context).start()
        }
    }
    override fun onFinish() {
        cancel()
        if (!DownloadNotifier.isAppInForeground && DownloadNotifier.isDownloading) {
            DownloadNotifier.updateDownloadNotification(context,"failed")
        }
    }
}

/** The recording's start timer under the name RecordingObserver uses. */
typealias RecordingCountDownTimer = RecordingTimer
