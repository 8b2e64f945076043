/*
 * Reads a channel's programme rows from the external EPG table and turns them into EpgListing
 * objects. The list starts at the entry on air now and continues with the rows after it.
 * getEpgListings queries by channel and collects the rows as EpgEvent objects. It then scans for
 * an event whose start and stop enclose the current time. toEpgListing copies the fields and marks
 * each result as external EPG.
 */
package app.util

import android.database.Cursor
import app.database.EpgDatabase
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import org.joda.time.LocalDateTime
import s3.EpgEvent

object EpgHelper {

    /**
     * Maps an [EpgEvent] from the external EPG cache to an [EpgListing],
     * carrying over the already parsed start and stop times.
     */
    fun toEpgListing(event: EpgEvent): EpgListing =
        EpgListing().apply {
            start = event.start
            end = event.stop
            externalStartTimeStamp = event.externalStartTimeStamp
            externalStopTimeStamp = event.externalStopTimeStamp
            isExternalEpg = true
            title = event.title
            description = event.description
        }

    /**
     * Builds the program list for a channel from the external EPG cache,
     * starting at the entry that is on air now and followed by the entries
     * stored after it.
     */
    fun getEpgListings(model: StreamDataModel?, limit: Int): ArrayList<EpgListing> {
        val listings = arrayListOf<EpgListing>()
        model ?: return listings

        // Uses the stream name as the lookup key when the EPG channel id is null or empty.
        val channelId = if (!model.epgChannelId.isNullOrEmpty()) model.epgChannelId else model.name

        val epgDb = EpgDatabase.getInstance()
        val externalEvents = arrayListOf<EpgEvent>()
        val externalQuery = "SELECT * FROM epg WHERE channel_id=?"
        var externalCursor: Cursor? = null
        try {
            // Stores the readable database on the helper before the query runs through its
            // database field.
            epgDb.database = epgDb.readableDatabase
            // A null channel id is queried as an empty string instead of binding null.
            externalCursor = epgDb.database?.rawQuery(externalQuery, arrayOf(channelId ?: ""))
            if (externalCursor?.moveToFirst() == true) {
                do {
                    externalEvents += EpgEvent().apply {
                        title       = externalCursor.getString(externalCursor.getColumnIndex("title"))
                        start       = externalCursor.getString(externalCursor.getColumnIndex("start"))
                        stop        = externalCursor.getString(externalCursor.getColumnIndex("stop"))
                        description = externalCursor.getString(externalCursor.getColumnIndex("description"))
                        this.channelId = externalCursor.getString(externalCursor.getColumnIndex("channel_id"))
                    }
                } while (externalCursor.moveToNext())
            }
        } catch (e: Exception) {
            // On a read error, the events gathered so far are still used; the cursor is closed in
            // finally either way.
            e.printStackTrace()
        } finally {
            externalCursor?.close()
        }

        if (externalEvents.isNotEmpty()) {
            for ((index, ev) in externalEvents.withIndex()) {
                val startTimeMillis = DateUtils.parseTimestamp(ev.start)
                val stopTimeMillis  = DateUtils.parseTimestamp(ev.stop)
                // The current time is moved by getEpgTimeShiftMillis(), so the on-air test
                // compares against the shifted clock.
                val now = (LocalDateTime.now().toDateTime().millis +
                        getEpgTimeShiftMillis())
                // Both bounds are inclusive, so an event that starts or stops exactly now counts
                // as on air.
                if (startTimeMillis <= now && stopTimeMillis >= now) {
                    ev.externalStartTimeStamp = startTimeMillis
                    ev.externalStopTimeStamp = stopTimeMillis
                    listings += toEpgListing(ev)
                    // A limit of 0 or 1 still returns the on-air entry, so a match always yields
                    // at least one listing.
                    if (limit <= 1) break
                    // Rows come in the order the query returns them, with no sorting. Example:
                    // limit 3 with rows A (on air), B, C, D gives A, B, C, returned as soon as C
                    // makes the size 3.
                    for (i in index + 1 until externalEvents.size) {
                        val ev1 = externalEvents[i]
                        ev1.externalStartTimeStamp = DateUtils.parseTimestamp(ev1.start)
                        ev1.externalStopTimeStamp = DateUtils.parseTimestamp(ev1.stop)
                        listings += toEpgListing(ev1)
                        if (listings.size >= limit) return listings
                    }
                }
            }
        }
        return listings
    }
}
