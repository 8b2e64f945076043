/*
 * A background thread that fills two maps keyed by the same running index, plus the client
 * position, and then raises finished. The maps are plain HashMaps written only by this thread.
 * Reading them after finished is true is ordered by that volatile write, which follows every map
 * write.
 */
package app.speedtest

import app.database.AppPrefs
import java.net.URL

/**
 * Loads the speed-test server list from the URL in the pref "speedtest_servers_url" (no default:
 * without it no test can run). The document is speedtest.net-style XML: a line
 * `<client lat=".." lon=".." ...>` gives the device position and each
 * `<server url="upload URL" lat lon name country cc sponsor host="host:port" ...>` line a server.
 */
class SpeedTestThread : Thread() {

    /** Server index to its upload URL. */
    val serverNames = HashMap<Int, String>()

    /** Server index to [lat, lon, name, country, cc, sponsor, host]. */
    val serverDetails = HashMap<Int, List<String>>()

    @Volatile
    var latitude = 0.0

    @Volatile
    var longitude = 0.0

    /** Set only once a list with at least one server has been read. */
    @Volatile
    var finished = false

    override fun run() {
        try {
            // With no pref, or no prefs object, the thread ends with finished still false.
            val source = AppPrefs.prefs?.getString("speedtest_servers_url", null) ?: return
            URL(source).openStream().bufferedReader().useLines { lines ->
                for (line in lines) {
                    if (line.contains("<client ")) {
                        // A client line without a numeric lat or lon throws here. The catch then
                        // ends the run with finished false.
                        latitude = attribute(line, "lat").toDouble()
                        longitude = attribute(line, "lon").toDouble()
                    } else if (line.contains("<server ")) {
                        // The index is the number of servers read so far, so the first server gets
                        // 0 and both maps share the keys 0 to n-1.
                        val index = serverNames.size
                        serverDetails[index] = listOf("lat", "lon", "name", "country", "cc", "sponsor", "host").map { attribute(line, it) }
                        serverNames[index] = attribute(line, "url")
                    }
                }
            }
            // Only an empty list keeps finished false after a complete read.
            finished = serverNames.isNotEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The leading space keeps "lat" from matching inside a longer name such as "xlat". When the
     * attribute is absent, substringAfter returns the whole line, so the result is the line's text
     * up to its first quote rather than "".
     */
    private fun attribute(line: String, name: String) = line.substringAfter(" $name=\"").substringBefore("\"")
}
