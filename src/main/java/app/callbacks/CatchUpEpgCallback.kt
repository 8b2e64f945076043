/*
 * Handles a loaded EPG result for the catch-up screen. It keeps only listings whose hasArchive
 * equals 1 in the activity's epgListings. It then turns each start time from a UTC timestamp into
 * a device-local calendar date, collecting each date once in categoryNames. Finally it filters by
 * the last collected date. If any stage yields nothing, or loading fails, the content is hidden
 * instead.
 */
package app.callbacks

import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.models.SingleEPGModel
import app.listeners.EpgCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class CatchUpEpgCallback(
    val activity: CatchUpActivity
) : EpgCallback {

    override fun onEpgLoaded(epgData: SingleEPGModel?) {

        // Both lists are cleared first, so a reload never mixes in old entries and every early
        // return leaves them empty.
        activity.epgListings.clear()
        activity.categoryNames.clear()

        val list = epgData?.epgListings

        if (epgData == null || list.isNullOrEmpty()) {
            activity.setContentVisible(false)
            return
        }

        // Add only archive-enabled items
        for (item in list) {
            val hasArchive = item.hasArchive
            // A null value, or any value other than 1, excludes the item.
            if (hasArchive != null && hasArchive == 1) {
                activity.epgListings.add(item)
            }
        }

        if (activity.epgListings.isEmpty()) {
            activity.setContentVisible(false)
            return
        }

        // Collect the distinct local dates of the start times
        for (item in activity.epgListings) {
            val startStr = item.start ?: continue

            val dateOnly = try {
                // Start strings are read as UTC. The output format below uses the device's current
                // zone, so a start at 23:30 UTC falls on the following day at UTC+1.
                val utcSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                val date = utcSdf.parse(startStr)

                val outSdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone(Calendar.getInstance().timeZone.id)
                }
                outSdf.format(date)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            // The linear membership check keeps first-seen order, so dates follow the order of the
            // archive listings, not a sorted order.
            if (dateOnly !in activity.categoryNames) {
                activity.categoryNames.add(dateOnly)
            }
        }

        if (activity.categoryNames.isEmpty()) {
            activity.setContentVisible(false)
            return
        }

        // The last date collected is the one from the latest new date encountered in the listing
        // order.
        val defaultDate = activity.categoryNames.last()

        // Select the last collected date
        activity.filterByCategory(defaultDate)
    }

    override fun onError() {
        activity.setContentVisible(false)
    }
}
