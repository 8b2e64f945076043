/*
 * Executes one action selected by kind, casting target and arg1 to the types that action needs.
 * Kind 0 sets the import screen's loading label and kind 2 shows a toast, both meant for the UI
 * thread. Kind 1 is a long blocking speed-test driver. It waits for the activity's speedTestThread
 * to finish, then picks the nearest allowed server and builds three chart renderers. It then runs
 * ping, download and upload in sequence, posting progress runnables to the UI thread on each pass.
 * Because it sleeps between passes, kind 1 must run off the UI thread.
 */
package app.callbacks

import android.app.Activity
import android.graphics.Color
import android.location.Location
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.player.classicoplu.R
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer
import app.media.DelayedRunnable
import speedtest.DownloadTask
import speedtest.PingTask
import speedtest.UploadTask
import app.util.CustomToast
import java.text.DecimalFormat

/**
 * Types per kind: 0 needs an ImportM3uActivity and a String, 1 a SpeedTestActivity and a
 * DecimalFormat, 2 an Activity and a String. A mismatch throws ClassCastException in run, and any
 * other kind does nothing.
 */
class MultiTaskRunnable(
    val target: Any,
    val arg1: Any,

    val kind: Int
) : Runnable {


    override fun run() {
        when (kind) {
            0 -> {
                ((target as ImportM3uActivity).findCachedViewById(R.id.tvLoading) as TextView).text =
                    arg1 as String
            }
            1 -> {
                val activity = target as SpeedTestActivity
                val decimalFormat = arg1 as DecimalFormat
                activity.runOnUiThread(DelayedRunnable(activity, 1))
                // Poll up to 600 times for the server list before giving up
                var num = 600
                do {
                    val speedTestThread = activity.speedTestThread
                    // A null speedTestThread throws NullPointerException here. Once finished is
                    // true, control never returns to this polling loop, because the inner loop
                    // below only leaves by return.
                    if (speedTestThread!!.finished) {
                        val nameMap = activity.speedTestThread!!.serverNames
                        val hostMap = activity.speedTestThread!!.serverDetails
                        val lat = activity.speedTestThread!!.latitude
                        val longi = activity.speedTestThread!!.longitude
                        var closestIndex: Int = 0
                        var closestDistance = 0.0
                        // A server is chosen only if its Location.distanceTo result, in metres, is
                        // below this starting bound. If none qualifies, closestIndex stays 0.
                        var smallestDouble = 1.9349458E7
                        // Pick the nearest server whose host is not excluded
                        for(serverId in nameMap!!.keys ) {
                            // Host entries are string arrays. Index 0 and 1 are latitude and
                            // longitude, index 5 is checked against hostSet, and index 6 later
                            // gives the ping host. A name with no host entry throws at !!, and
                            // non-numeric coordinates throw NumberFormatException.
                            if(!activity.hostSet!!.contains(hostMap[serverId]!![5])) {
                                val urLoc = Location("Source")
                                urLoc.setLatitude(lat)
                                urLoc.setLongitude(longi)
                                val hostLoc = Location("Dest")
                                hostLoc.setLatitude(hostMap[serverId]!![0].toDouble())
                                hostLoc.setLongitude(hostMap[serverId]!![1].toDouble())
                                val distance = urLoc.distanceTo(hostLoc).toDouble()
                                // The strict comparison keeps the first of equally distant
                                // servers; distances 500, 300, 300 select the second.
                                if (smallestDouble > distance) {
                                    closestIndex = serverId
                                    smallestDouble = distance
                                    closestDistance = smallestDouble
                                }
                            }
                        }
                        // If no server passed the filter, these look up key 0, which may have no
                        // entry.
                        val closestName = nameMap[closestIndex]
                        var closestHost = hostMap[closestIndex]
                        // A missing host posts a UI notice and ends the run.
                        if (closestHost == null) {
                            // Returning here also skips the timeout clean-up at the end, so
                            // activity.speedTestThread keeps its value.
                            activity.runOnUiThread(TaskRunnable(activity, 0))
                            return
                        }
                        // Shows the chosen host and its distance before any test starts.
                        activity.runOnUiThread(SpeedTestResultRunnable(activity, closestHost, closestDistance))
                        val pingChartLayout = activity.findViewById<LinearLayout>(R.id.ping)
                        // The ping series is filled below its line, drawn with line width 5.0f,
                        // and shows no value labels or legend item.
                        val pingSeriesRenderer = XYSeriesRenderer()
                        val fillOutsideLine = XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL)
                        fillOutsideLine.setColor(Color.parseColor("#4d5a6a"))
                        pingSeriesRenderer.addFillOutsideLine(fillOutsideLine)
                        pingSeriesRenderer.setDisplayChartValues(false)
                        pingSeriesRenderer.setShowLegendItem(false)
                        pingSeriesRenderer.setColor(Color.parseColor("#04D9F5"))
                        pingSeriesRenderer.setLineWidth(5.0f)
                        val pingMultipleSeriesRenderer = XYMultipleSeriesRenderer()
                        // Zero label counts hide axis labels, and alpha 0 makes the margins
                        // transparent. Only the ping chart enables panning on both axes; download
                        // and upload disable it.
                        pingMultipleSeriesRenderer.setXLabels(0)
                        pingMultipleSeriesRenderer.setYLabels(0)
                        pingMultipleSeriesRenderer.setZoomEnabled(false)
                        pingMultipleSeriesRenderer.setXAxisColor(Color.parseColor("#647488"))
                        pingMultipleSeriesRenderer.setYAxisColor(Color.parseColor("#2F3C4C"))
                        pingMultipleSeriesRenderer.setPanEnabled(true, true)
                        pingMultipleSeriesRenderer.setZoomButtonsVisible(false)
                        pingMultipleSeriesRenderer.setMarginsColor(Color.argb(0, 255, 0, 0))
                        pingMultipleSeriesRenderer.addSeriesRenderer(pingSeriesRenderer)
                        val downloadChartLayout = activity.findViewById<LinearLayout>(R.id.download)
                        // The download and upload renderers repeat the ping settings except for
                        // panning.
                        val downloadSeriesRenderer = XYSeriesRenderer()
                        val downloadFillOutsideLine = XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL)
                        downloadFillOutsideLine.setColor(Color.parseColor("#4d5a6a"))
                        downloadSeriesRenderer.addFillOutsideLine(downloadFillOutsideLine)
                        downloadSeriesRenderer.setDisplayChartValues(false)
                        downloadSeriesRenderer.setColor(Color.parseColor("#04D9F5"))
                        downloadSeriesRenderer.setShowLegendItem(false)
                        downloadSeriesRenderer.setLineWidth(5.0f)
                        val downloadMultipleSeriesRenderer = XYMultipleSeriesRenderer()
                        downloadMultipleSeriesRenderer.setXLabels(0)
                        downloadMultipleSeriesRenderer.setYLabels(0)
                        downloadMultipleSeriesRenderer.setZoomEnabled(false)
                        downloadMultipleSeriesRenderer.setXAxisColor(Color.parseColor("#647488"))
                        downloadMultipleSeriesRenderer.setYAxisColor(Color.parseColor("#2F3C4C"))
                        downloadMultipleSeriesRenderer.setPanEnabled(false, false)
                        downloadMultipleSeriesRenderer.setZoomButtonsVisible(false)
                        downloadMultipleSeriesRenderer.setMarginsColor(Color.argb(0, 255, 0, 0))
                        downloadMultipleSeriesRenderer.addSeriesRenderer(downloadSeriesRenderer)
                        val uploadChartLayout = activity.findViewById<View>(R.id.upload) as LinearLayout
                        val uploadSeriesRenderer = XYSeriesRenderer()
                        val uploadFillOutsideLine = XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL)
                        uploadFillOutsideLine.setColor(Color.parseColor("#4d5a6a"))
                        uploadSeriesRenderer.addFillOutsideLine(uploadFillOutsideLine)
                        uploadSeriesRenderer.setDisplayChartValues(false)
                        uploadSeriesRenderer.setColor(Color.parseColor("#04D9F5"))
                        uploadSeriesRenderer.setShowLegendItem(false)
                        uploadSeriesRenderer.setLineWidth(5.0f)
                        val uploadMultipleSeriesRenderer = XYMultipleSeriesRenderer()
                        uploadMultipleSeriesRenderer.setXLabels(0)
                        uploadMultipleSeriesRenderer.setYLabels(0)
                        uploadMultipleSeriesRenderer.setZoomEnabled(false)
                        uploadMultipleSeriesRenderer.setXAxisColor(Color.parseColor("#647488"))
                        uploadMultipleSeriesRenderer.setYAxisColor(Color.parseColor("#2F3C4C"))
                        uploadMultipleSeriesRenderer.setPanEnabled(false, false)
                        uploadMultipleSeriesRenderer.setZoomButtonsVisible(false)
                        uploadMultipleSeriesRenderer.setMarginsColor(Color.argb(0, 255, 0, 0))
                        uploadMultipleSeriesRenderer.addSeriesRenderer(uploadSeriesRenderer)
                        // The three layouts go to ChartLayoutRunnable on the UI thread before any
                        // sample is recorded.
                        activity.runOnUiThread(ChartLayoutRunnable(activity, pingChartLayout, downloadChartLayout, uploadChartLayout))
                        // Each list gains one sample per pass while its test runs and is passed to
                        // SpeedTestChartRunnable with its renderer and layout.
                        val pingResults = mutableListOf<Double?>()
                        val downloadResults = mutableListOf<Double?>()
                        val uploadResults = mutableListOf<Double?>()
                        // The ping host is server field 6 with every ":8080" removed; the 6 beside
                        // it is passed to PingTask unchanged.
                        val pingTest = PingTask(
                            closestHost!![6].replace(":8080", ""), 6
                        )
                        // Download URL is the server URL without its last path segment
                        var urL = closestName?.let {
                            val threadCode = it.split("/").toTypedArray()
                            it.replace(
                                threadCode[it.split("/").toTypedArray().size - 1], ""
                            )
                        }
                        val downloadTest = DownloadTask(urL)
                        val uploadTest = UploadTask(closestName)
                        // These local flags, not the tasks' own fields, drive the loop. They are
                        // copied from the tasks only at the end of a pass, so each stage starts
                        // one pass after the previous one's finished flag is seen.
                        var pingIsFinished = false
                        var pingTestStarted = false
                        var downloadTestStarted = false
                        var downloadTestFinished = false
                        var uploadTestStarted = false
                        var uploadTestFinished = false
                        // Run ping, then download, then upload, updating the UI on each poll
                        while (true) {
                            // Ping starts on the first pass. Download waits for the ping flag and
                            // upload waits for the download flag.
                            if (!pingTestStarted) {
                                pingTest.start()
                                pingTestStarted = true
                            }
                            if (pingIsFinished && !downloadTestStarted) {
                                downloadTest.start()
                                downloadTestStarted = true
                            }
                            if (downloadTestFinished && !uploadTestStarted) {
                                uploadTest.start()
                                uploadTestStarted = true
                            }
                            // After ping ends, its final result is posted again on every later
                            // pass. A zero average counts as a failed ping and is only printed.
                            if (pingIsFinished) {
                                if (pingTest.avgRtt == 0.0) {
                                    println("Ping error...")
                                } else {
                                    activity.runOnUiThread(SpeedTestRunnable(activity, decimalFormat, pingTest, 1))
                                }
                            } else {
                                // While ping runs, each pass records the instantaneous round-trip
                                // time, updates the readout and redraws the ping chart.
                                pingResults.add(pingTest.instantRtt)
                                activity.runOnUiThread(UiUpdateRunnable(activity, decimalFormat, pingTest, 1))
                                activity.runOnUiThread(SpeedTestChartRunnable(pingResults, activity, pingMultipleSeriesRenderer, pingChartLayout, 1))
                            }
                            if (pingIsFinished) {
                                if (downloadTestFinished) {
                                    // The final rate goes through downloadTest.round with 2. A
                                    // zero result counts as a failed download and is only printed,
                                    // and a good result is reposted on each later pass.
                                    val downloadRepetitions = downloadTest.finalDownloadRate
                                    var downloadDuration = 2
                                    val downloadSize = downloadTest.round(downloadRepetitions, downloadDuration)
                                    if (downloadSize == 0.0) {
                                        println("Download error...")
                                    } else {
                                        activity.runOnUiThread(ResultRunnable(activity, decimalFormat, downloadTest, 0))
                                    }
                                } else {
                                    val speed = downloadTest.instantDownloadRate
                                    downloadResults.add(speed)
                                    // speedToAngle turns the speed into a gauge angle. The same
                                    // angle is copied into uploadSpeed, so both fields match
                                    // during download and again during upload below.
                                    activity.downloadSpeed = activity.speedToAngle(speed).toFloat()
                                    activity.runOnUiThread(SpeedTestRunnable(activity, decimalFormat, downloadTest, 2))
                                    activity.uploadSpeed = activity.downloadSpeed
                                    activity.runOnUiThread(SpeedTestChartRunnable(downloadResults, activity, downloadMultipleSeriesRenderer, downloadChartLayout, 2))
                                }
                            }
                            if (downloadTestFinished) {
                                if (uploadTestFinished) {
                                    val uploadSize = uploadTest.finalUploadRate
                                    var uploadDuration =
                                        2
                                    val uploadSpeed =
                                        uploadTest.round(uploadSize, uploadDuration)
                                    if (uploadSpeed == 0.0) {
                                        println("Upload error...")
                                    } else {
                                        activity.runOnUiThread(SpeedTestRunnable(activity, decimalFormat, uploadTest, 0))
                                    }
                                } else {
                                    // Upload progress drives the same gauge fields but its own
                                    // result list and chart.
                                    val speed = uploadTest.instantUploadRate()
                                    uploadResults.add(speed)
                                    activity.downloadSpeed = activity.speedToAngle(speed).toFloat()
                                    activity.runOnUiThread(UiUpdateRunnable(activity, decimalFormat, uploadTest, 0))
                                    activity.uploadSpeed = activity.downloadSpeed
                                    activity.runOnUiThread(SpeedTestChartRunnable(uploadResults, activity, uploadMultipleSeriesRenderer, uploadChartLayout, 0))
                                }
                            }
                            // Exit checks the local flag, so the final upload value is shown on
                            // a pass before the run ends.
                            if (pingIsFinished && downloadTestFinished && uploadTestFinished) {
                                // Posts done kind 3. This return skips the clean-up after the
                                // outer loop, so speedTestThread is left set.
                                activity.runOnUiThread(SpeedTestDoneRunnable(activity, 3))
                                return
                            } else {
                                // The flags latch: once a task reports finished, its local flag
                                // stays true.
                                if (pingTest.finished) {
                                    pingIsFinished = true
                                }
                                if (downloadTest.finished) {
                                    downloadTestFinished = true
                                }
                                if (uploadTest.finished) {
                                    uploadTestFinished = true
                                }
                                // Sleeps 300 ms between passes while ping runs and 100 ms once
                                // ping has finished.
                                if (pingTestStarted && !pingIsFinished) {
                                    try {
                                        Thread.sleep(300)
                                    } catch (e: InterruptedException) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    try {
                                        Thread.sleep(100)
                                    } catch (e: InterruptedException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                    // Reached only on passes where speedTestThread has not finished.
                    num--
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                } while (num > 0)
                // After 600 unfinished polls, posts done kind 2 and drops the thread reference.
                activity.runOnUiThread(SpeedTestDoneRunnable(activity, 2))
                activity.speedTestThread = null
            }
            // BackgroundTaskCallable uses this kind for its low-memory notice; 3000 and 3 are
            // passed to CustomToast.makeText unchanged.
            2 -> CustomToast.makeText(target as Activity, arg1 as String, 3000, 3).show()
            /* Library internals merged into this class (ExoPlayer 2.9 ExoPlayerImplInternal message delivery,
               androidyoutubeplayer listener dispatch and WebView playback rate): private in 2.14.2 / 11.1.0.
            3 -> {
                val handler = target as h5.k_2
                val message = arg1 as h5.w_2
                try {
                    handler.b(message)
                } catch (e: h5.h_2) {
                    Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // A delivery failure is logged and then rethrown unchecked, so it propagates
                    // out of run.
                    throw RuntimeException(e)
                }
            }
            4 -> {
                val notifier = target as q9.i_2
                val state = arg1 as q9.d
                for (listener: r9.c_2 in notifier.a.listeners) {
                    listener.g(notifier.a.instance, state)
                }
            }
            5 -> {
                val notifier2 = target as q9.i_2
                val error = arg1 as q9.c_2
                for (listener2: r9.c_2 in notifier2.a.listeners) {
                    listener2.e(notifier2.a.instance, error)
                }
            }
            else -> {
                val  webView =
                    target as u9.l_2
                val rate = arg1 as q9.b_2
                val playbackCodeCase2 = 1.0f
                // Each rate, by its position in the enum, maps to the speed passed to the page script
                val sb = "javascript:setPlaybackRate(" + when (rate.ordinal) {
                    0 -> playbackCodeCase2
                    1 -> 0.25f
                    2 -> 0.5f
                    3 -> playbackCodeCase2
                    4 -> 1.5f
                    5 -> 2.0f
                    else -> throw NoWhenBranchMatchedException()
                } + ")"
                webView.loadUrl(sb)
            }
            */
        }
    }
}
