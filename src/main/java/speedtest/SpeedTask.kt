/*
 * The base of the speed-test steps: a Thread whose volatile finished flag a poller reads, plus
 * shared rounding and rate helpers.
 */
package speedtest

import java.math.BigDecimal
import java.math.RoundingMode

/** One step of the speed test, run on its own thread; [finished] is set when it ends, failed or not. */
abstract class SpeedTask : Thread() {

    @JvmField
    @Volatile
    var finished = false

    /** [value] rounded half-up to [places] decimals; 0 for a value that is not finite. */
    fun round(value: Double, places: Int): Double =
        if (value.isFinite()) BigDecimal(value).setScale(places, RoundingMode.HALF_UP).toDouble() else 0.0

    /** Megabits per second for [bytes] moved since [startMs]. */
    protected fun mbps(bytes: Long, startMs: Long): Double =
        bytes * 8 / 1_000_000.0 / ((System.currentTimeMillis() - startMs).coerceAtLeast(1) / 1000.0)
}
