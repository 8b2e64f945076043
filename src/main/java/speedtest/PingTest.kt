/*
 * The latency step of the speed test, run on its own thread. Each of count probes is timed with
 * System.nanoTime, and only probes answered within 5,000 ms are recorded, so rounds without a
 * reply neither lower nor raise the average.
 */
package speedtest

import java.net.InetAddress

typealias PingTask = PingTest

/**
 * Pings [host] [count] times (InetAddress.isReachable: ICMP echo, or a TCP echo-port probe where
 * ICMP is not allowed); keeps the last and the average round trip in ms.
 */
class PingTest(private val host: String, private val count: Int) : SpeedTask() {

    /** The last round trip. */
    @JvmField
    @Volatile
    var ping = 0.0

    /** The average round trip; 0 when no reply came back. */
    @JvmField
    @Volatile
    var pingTime = 0.0

    val instantRtt get() = ping
    val avgRtt get() = pingTime

    override fun run() {
        try {
            val address = InetAddress.getByName(host)
            val times = ArrayList<Double>()
            repeat(count) {
                val start = System.nanoTime()
                if (address.isReachable(5000)) {
                    // Nanoseconds become milliseconds: 12,500,000 ns gives 12.5 ms.
                    ping = (System.nanoTime() - start) / 1_000_000.0
                    times.add(ping)
                }
            }
            // A count of zero or less runs no probes, so pingTime keeps its earlier value.
            if (times.isNotEmpty()) pingTime = times.average()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            finished = true
        }
    }
}
