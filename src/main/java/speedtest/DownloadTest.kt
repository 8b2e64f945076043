/*
 * The download step of the speed test, run on its own thread. It fetches the sizes in ascending
 * order and sums the bytes across files. It updates downloadRate after every buffer read, so
 * another thread can poll it while run is going. A file that fails is logged and the next size is
 * tried.
 */
package speedtest

import java.net.HttpURLConnection
import java.net.URL

/**
 * Lets code written against the DownloadTask name use this class.
 */
typealias DownloadTask = DownloadTest

/**
 * Downloads the test images random<N>xN.jpg of the server directory [fileUrl] for up to 15 s and
 * measures the rate in Mbps.
 */
class DownloadTest(private val fileUrl: String?) : SpeedTask() {

    /** The rate so far. */
    @JvmField
    @Volatile
    var downloadRate = 0.0

    /** The rate of the whole test; 0 when nothing could be downloaded. */
    @JvmField
    @Volatile
    var speed = 0.0

    val instantDownloadRate get() = downloadRate
    val finalDownloadRate get() = speed

    override fun run() {
        val start = System.currentTimeMillis()
        var bytes = 0L
        try {
            for (size in listOf(350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000)) {
                // The 15 s limit is checked here between files and again inside each read loop, so
                // a large file is cut off mid-read.
                if (System.currentTimeMillis() - start >= 15_000) break
                // fileUrl must end with a separator. For size 500 the request is fileUrl followed
                // by random500x500.jpg, and a null fileUrl becomes the text null in the URL.
                val connection = URL("${fileUrl}random${size}x$size.jpg").openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                try {
                    connection.inputStream.use { input ->
                        val buffer = ByteArray(16 * 1024)
                        while (System.currentTimeMillis() - start < 15_000) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            bytes += read
                            downloadRate = mbps(bytes, start)
                        }
                    }
                } catch (e: java.io.IOException) {
                    e.printStackTrace()
                } finally {
                    connection.disconnect()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // For example, 30,000,000 bytes over 15,000 ms is 240 Mb over 15 s, which gives 16
            // Mbps.
            if (bytes > 0) speed = mbps(bytes, start)
            finished = true
        }
    }
}
