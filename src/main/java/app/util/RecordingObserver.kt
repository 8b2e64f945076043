/*
 * Drives the ongoing "Recording" notification for one RxJava subscription and reacts to each
 * emission by reporting failure, reporting completion or scheduling a retry. onSubscribe resets
 * the shared DownloadNotifier flags, clears the stored recording status, posts the notification
 * and restarts the countdown timer. onNext never reads the emitted Boolean. Instead it branches on
 * whether a stream is held, on the stored status, on the foreground flag and on
 * DownloadNotifier.progress. All state is shared through DownloadNotifier's static fields and the
 * two Ref holders passed in by the caller.
 */
package app.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.database.AppPrefs
import app.toast.MessageToast
import app.toast.AlertToast
import com.velbevel.devplayer.activities.AppActivity
import com.player.classicoplu.R
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

class RecordingObserver(
    private val context: Context,
    private val startTime: Long,
    private val outputStreamHolder: Ref.ObjectRef<FileOutputStream?>,
    private val pathHolder: Ref.ObjectRef<String?>,
    private val status: String
) : io.reactivex.rxjava3.core.Observer<Boolean> {
    override fun onComplete() {
        // Do nothing
    }

    override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
        AppPrefs.editor?.apply {
            putBoolean("recording_status", false)
        }?.apply()
        DownloadNotifier.isCancelled = false
        DownloadNotifier.isCompleted = false
        // Replace any previous notification with the ongoing recording one
        DownloadNotifier.notificationManager?.cancelAll()
        DownloadNotifier.secondNotificationManager?.cancelAll()
        if (!DownloadNotifier.isAppInForeground) {
            MessageToast.show("Recording Started", 2000, 1)
        }
        DownloadNotifier.notificationManager =
            context.getSystemService("notification") as NotificationManager?
        val builder = NotificationCompat.Builder(context)
        DownloadNotifier.notificationBuilder = builder
        // On API 26+ a notification must name a channel. The channel is therefore registered
        // before notify, and both branches post under the same ID so later posts replace this one.
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = NotificationChannel("ksjadf87", "Recording...", 2)
            DownloadNotifier.notification = Notification.Builder(context)
                .setContentTitle("Recording").setContentText("Recording...")
                .setSmallIcon(R.mipmap.ic_launcher).setChannelId("ksjadf87")
                .setProgress(100, 0, true).build()
            DownloadNotifier.notificationManager?.createNotificationChannel(channel)
            DownloadNotifier.notificationManager?.notify(12345, DownloadNotifier.notification)
        } else {
            builder.setContentTitle("Recording")
            builder.setProgress(100, 0, true)
            builder.setContentText("Recording...")
            builder.setSmallIcon(R.drawable.ic_record)
            DownloadNotifier.notificationManager?.notify(
                12345,
                DownloadNotifier.notificationBuilder!!.build()
            )
        }
        // Cancelling the previous timer first keeps only one RecordingCountDownTimer running
        // across repeated subscriptions.
        DownloadNotifier.countDownTimer?.cancel()
        DownloadNotifier.countDownTimer = RecordingCountDownTimer(startTime, context).start()
    }

    override fun onNext(value: Boolean) {
        try {
            if (outputStreamHolder.element != null) {
                // True when the value is true, the key is absent or prefs is null, because only a
                // stored false fails the check.
                if (AppPrefs.prefs?.getBoolean("recording_status", true) != false) {
                    if (DownloadNotifier.isAppInForeground) {
                        // Five or more counts as giving up. With progress 5 the failure is
                        // reported; with progress 4 a retry is scheduled.
                        if (DownloadNotifier.progress >= 5) {
                            AlertToast.makeText(
                                AppActivity.appContext,
                                "failed", 3000, 3
                            ).show()
                            // Clearing the flag makes later emissions skip this block, so the
                            // failure is reported once.
                            DownloadNotifier.isAppInForeground = false
                            DownloadNotifier.isDownloading = true
                            DownloadNotifier.updateDownloadNotification(
                                DownloadNotifier,
                                context,
                                "failed"
                            )
                        } else {
                            DownloadNotifier.isAppInForeground = true
                            // Every emission that reaches this line posts its own retry on the
                            // main thread 10,000 ms later.
                            Handler(Looper.getMainLooper()).postDelayed({
                                showDownloadNotification(context, startTime, key = status)
                            }, 10000)
                        }
                    }
                } else {
                    DownloadNotifier.updateDownloadNotification(
                        DownloadNotifier,
                        context,
                        "completed"
                    )
                }
            } else {
                // The same threshold logic applies when no stream is held, but without the failure
                // toast.
                if (DownloadNotifier.isAppInForeground) {
                    if (DownloadNotifier.progress >= 5) {
                        DownloadNotifier.isAppInForeground = false
                        DownloadNotifier.isDownloading = true
                        DownloadNotifier.updateDownloadNotification(DownloadNotifier, context, "failed")
                    } else {
                        DownloadNotifier.isAppInForeground = true
                        Handler(Looper.getMainLooper()).postDelayed({
                            showDownloadNotification(context, startTime, key = status)
                        }, 10000)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during the branching is reported as a failed download.
            DownloadNotifier.isDownloading = true
            DownloadNotifier.updateDownloadNotification(DownloadNotifier, context, "failed")
        }
    }

    /** After a failure: retries the recording of [key] (the live URL) into the same file, see DownloadRetryRunnable. */
    private fun showDownloadNotification(context: Context, startTime: Long, key: String) =
        DownloadRetryRunnable(context, pathHolder, startTime, key).run()

    /**
     * Only logs the error. The notification and the DownloadNotifier flags are left as they are.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()

    }
}
