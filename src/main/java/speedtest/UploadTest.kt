/*
 * The upload step of the speed test, run on its own thread. It fills one 256 KiB buffer with
 * random bytes and posts that same buffer repeatedly, each POST on a new connection. It adds the
 * buffer's size to bytes only when the server answers 200. speed can be read while run is going,
 * and uploadRate is fixed when run ends.
 */
package speedtest

import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

typealias UploadTask = UploadTest

/** POSTs random data to the server's upload URL [fileUrl] for up to 10 s and measures the rate in Mbps. */
class UploadTest(private val fileUrl: String?) : SpeedTask() {

    /** The rate of the whole test; 0 when nothing could be uploaded. */
    @JvmField
    @Volatile
    var uploadRate = 0.0

    val finalUploadRate get() = uploadRate

    @Volatile
    private var bytes = 0L

    @Volatile
    private var start = 0L

    /** The rate so far. */
    val speed: Double get() = if (start == 0L) 0.0 else mbps(bytes, start)

    fun instantUploadRate() = speed

    override fun run() {
        start = System.currentTimeMillis()
        val data = ByteArray(256 * 1024).also { Random().nextBytes(it) }
        try {
            // At most 20 posts (5 MB), so a fast link ends before the 10 s are up.
            while (System.currentTimeMillis() - start < 10_000 && bytes < 20L * data.size) {
                val connection = URL(fileUrl).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.requestMethod = "POST"
                connection.doOutput = true
                // Fixed-length streaming sends the body without buffering it all first and sets
                // Content-Length to 262,144.
                connection.setFixedLengthStreamingMode(data.size)
                try {
                    connection.outputStream.use { it.write(data) }
                    // Any answer other than 200 ends the loop; the bytes already counted still
                    // give the final rate.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) break
                    bytes += data.size
                } finally {
                    connection.disconnect()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (bytes > 0) uploadRate = mbps(bytes, start)
            finished = true
        }
    }
}
