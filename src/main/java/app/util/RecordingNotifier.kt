/*
 * Shows a recording-progress notification once per second, counting elapsed seconds against the
 * total duration through state shared in DownloadNotifier.
 */
package app.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import com.player.classicoplu.R
import app.database.AppPrefs

class RecordingNotifier(private val durationMillis: Long, private val context: Context) : CountDownTimer(durationMillis, 1000) {
    /**
     * Elapsed seconds come from DownloadNotifier.vibratePattern[0], which each tick increments, so
     * the count starts from whatever value it held when the timer began.
     */
    override fun onTick(millisUntilFinished: Long) {
        // Seconds counted before this tick
        val elapsedSeconds = DownloadNotifier.vibratePattern[0]++
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DownloadNotifier.notification = Notification.Builder(context)
                .setContentTitle("Recording.. ${DownloadNotifier.formatDuration(elapsedSeconds)} - ${DownloadNotifier.formatDuration(durationMillis/1000)}")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId("ksjadf87")
                .setSound(null, null)
                .build()
            // The channel is created on every tick, but creating one whose ID already exists does
            // not add a second channel.
            val channel = NotificationChannel(
                "ksjadf87",
                "Recording...", NotificationManager.IMPORTANCE_LOW
            )
            DownloadNotifier.notificationManager?.createNotificationChannel(channel)
            DownloadNotifier.notificationManager?.notify(12345, DownloadNotifier.notification)
        } else {
            DownloadNotifier.mainBuilder?.setContentText("Recording...${DownloadNotifier.formatDuration(elapsedSeconds)} - ${DownloadNotifier.formatDuration(durationMillis/1000)}")
            DownloadNotifier.notificationManager?.notify(12345, DownloadNotifier.mainBuilder!!.build())
        }
        // Once isCompleted is set, this tick clears the app's notifications and cancels the timer
        // held in countdownTimer, which ends the countdown early.
        if (DownloadNotifier.isCompleted) {
            DownloadNotifier.notificationManager?.cancelAll()
            DownloadNotifier.countdownTimer?.cancel()
        }
        // The status is rewritten as processing on every tick.
        AppPrefs.editor?.putString("recording_current_status","processing")
        AppPrefs.editor?.apply()
    }

    override fun onFinish() {
        DownloadNotifier.notificationManager?.cancelAll()
        DownloadNotifier.countdownTimer?.cancel()
        // Running to the end of the duration marks the recording as cancelled.
        DownloadNotifier.isCancelled = true
    }
}
