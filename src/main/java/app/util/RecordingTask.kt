/*
 * Records a stream over HTTP for a fixed time. call opens a GET request, and on a 200 reply it
 * appends the response bytes to a file in the Recording folder. Copying stops when the time is up,
 * when the stream ends, or when DownloadNotifier.isCancelled is set. Path, file name and output
 * stream go back to the caller through Ref holders. Errors and non-200 replies set
 * recording_status in AppPrefs, and only a thrown exception makes call return false.
 */
package app.util

import android.os.Environment
import android.util.Log
import app.database.AppPrefs
import kotlin.jvm.internal.Ref
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

/**
 * The Ref holders let the caller read the resolved path and the renamed file name, and reach the
 * open FileOutputStream, after call runs on another thread.
 */
class RecordingTask(
    val url: String,
    val path: Ref.ObjectRef<String?>,
    val fileName: Ref.ObjectRef<String?>,
    val outputFile: Ref.ObjectRef<FileOutputStream?>,
    val durationMillis: Long
) : Callable<Boolean> {

    override fun call(): Boolean {
        return try {
            val url = URL(url)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.useCaches = false
            urlConnection.connect()

            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                // Prepare output file path
                if (path.element.isNullOrEmpty()) {
                    // An empty path defaults to a Recording folder under external storage, which
                    // is created if it is missing.
                    val dir = File(Environment.getExternalStorageDirectory(), "Recording")
                    if (!dir.exists()) dir.mkdirs()
                    path.element = dir.absolutePath
                }
                var filePath = "${path.element}/${fileName.element}"
                if (File(filePath).exists() && !DownloadNotifier.isAppInForeground) {
                    // The new name starts with a 14-digit yyyyMMddHHmmss stamp and an underscore.
                    val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
                    fileName.element = "$date" + "_" + fileName.element
                    filePath = "${path.element}/${fileName.element}"
                }
                // Append mode keeps any bytes already in the file.
                outputFile.element = FileOutputStream(filePath, true)

                val bos = BufferedOutputStream(outputFile.element)
                val bis = BufferedInputStream(urlConnection.inputStream)
                val buffer = ByteArray(1024)
                var read: Int
                // The deadline is fixed once, after the connection opens. The check runs after
                // each read, so the buffer read at or past the deadline is not written.
                val endTime = System.currentTimeMillis() + durationMillis
                DownloadNotifier.isPaused = true
                while (bis.read(buffer).also { read = it } != -1) {
                    if (System.currentTimeMillis() >= endTime || DownloadNotifier.isCancelled) {
                        break
                    }
                    DownloadNotifier.progress = 0
                    DownloadNotifier.isAppInForeground = false
                    bos.write(buffer, 0, read)
                }
                // Closing the buffered stream flushes the last buffered bytes to the file.
                bos.close()
                bis.close()
            } else {
                Log.e("Recording", "Server returned HTTP ${urlConnection.responseCode} ${urlConnection.responseMessage}")
                AppPrefs.editor?.putBoolean("recording_status", true)
                AppPrefs.editor?.apply()
            }
            // Returns true even after a non-200 reply; recording_status tells that case apart.
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // On any exception the two DownloadNotifier flags are reset and call returns false.
            DownloadNotifier.isAppInForeground = true
            DownloadNotifier.isPaused = false
            AppPrefs.editor?.putBoolean("recording_status", true)
            AppPrefs.editor?.apply()
            false
        }
    }
}
