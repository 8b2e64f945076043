/*
 * Holds download state in a process-wide singleton and posts the final status of a recording as a
 * notification. updateDownloadNotification clears earlier notifications and the countdown timer,
 * then builds a fresh notification for the status. It stores that status through saveStatus and
 * also shows a toast when the app is not in the foreground. formatDuration turns a count of
 * seconds into clock text.
 */
package app.util

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.CountDownTimer
import app.database.AppPrefs
import app.toast.MessageToast
import com.player.classicoplu.R

object DownloadNotifier {
    /**
     * These are public mutable flags seen by every caller in the process. Within this object only
     * isAppInForeground is read and only isCompleted is written.
     */
    var isDownloading = false
    var isAppInForeground = false
    var isPaused = false
    @JvmField
    var progress = 0
    var isCancelled = false
    /**
     * cancelAll runs on this manager, which is also reached through secondNotificationManager,
     * before each new status is posted. notificationManager below is instead overwritten with the
     * system service on every update.
     */
    var cachedNotificationManager: NotificationManager? = null
    var notificationManager: NotificationManager? = null
    var notification: Notification? = null
    var mainBuilder: androidx.core.app.NotificationCompat.Builder? = null
    var statusBuilder: androidx.core.app.NotificationCompat.Builder? = null
    var recordingTimer: CountDownTimer? = null
    var countdownTimer: CountDownTimer? = null
    var isCompleted = false
    val vibratePattern = longArrayOf(1)

    // The same state under the names RecordingObserver uses.
    var secondNotificationManager: NotificationManager?
        get() = cachedNotificationManager
        set(value) { cachedNotificationManager = value }
    var notificationBuilder: androidx.core.app.NotificationCompat.Builder?
        get() = mainBuilder
        set(value) { mainBuilder = value }
    var countDownTimer: CountDownTimer?
        get() = countdownTimer
        set(value) { countdownTimer = value }

    fun updateDownloadNotification(notifier: DownloadNotifier, context: Context, statusKey: String) =
        notifier.updateDownloadNotification(context, statusKey)

    fun updateDownloadNotification(context: Context, statusKey: String) {
        cachedNotificationManager?.cancelAll()
        countdownTimer?.cancel()

        // A new builder is created on each call, so no text from an earlier status carries over.
        // Posted on the recording channel that RecordingObserver creates when a recording starts.
        statusBuilder = androidx.core.app.NotificationCompat.Builder(context, "ksjadf87")
        val builder = statusBuilder

        builder?.setSmallIcon(R.mipmap.ic_launcher)

        builder?.setContentTitle("Live Recording")

        // A key other than completed, stopped or failed saves nothing, sets no content text and
        // shows no toast. A notification with only the title is still posted.
        when(statusKey) {
            "completed" -> {
                saveStatus("completed")
                isCompleted = true
                 builder?.setContentText("Download Completed")
                 if (!isAppInForeground) MessageToast.show("Download Completed", 2000, 1)
            }
            "stopped" -> {
                saveStatus("stopped")
                builder?.setContentText("Downloading Stopped")
                if (!isAppInForeground) MessageToast.show("Downloading Stopped", 3000, 3)
            }
            "failed" -> {
                saveStatus("failed")
                builder?.setContentText("Download Failed")
                if (!isAppInForeground) MessageToast.show("Downloading Failed", 3000, 3)
            }
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager = manager

        // The id is fixed, so each post replaces the previous status notification instead of
        // adding another.
        manager.notify(456, builder!!.build())
    }

    /**
     * Example: 3725 seconds gives h = 1, m = 125 / 60 = 2 and s = 5, so 01:02:05. Hours over 99
     * print with more digits, so 360000 gives 100:00:00.
     */
    fun formatDuration(secondsTotal: Long): String {
         val h = secondsTotal / 3600
         val m = (secondsTotal % 3600) / 60
         val s = secondsTotal % 60
         return String.format("%02d:%02d:%02d", h, m, s)
    }

    fun saveStatus(status: String) {
        // Nothing is stored when AppPrefs.editor is null.
        AppPrefs.editor?.putString("recording_current_status", status)?.apply()
    }
}
