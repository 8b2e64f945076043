/*
 * Works out start and end once, in epoch milliseconds, when the entry is built, and picks the
 * title text by isExternalEpg; isCurrent then tests a time against that range.
 */
package epgmodels

import app.util.decodeBase64Text
import app.util.parseServerDateTime
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel

/**
 * One programme cell of the EPG grid. Times come from the listing's server date strings (read as
 * the rest of the app reads them), else from its epoch timestamps (seconds); short-EPG titles are
 * Base64.
 */
class EpgEntry(val listing: EpgListing, val channel: ChannelKey, val model: StreamDataModel) {
    /**
     * A parse result of 0 or less falls back to the timestamp, so "1000" gives 1,000,000; a
     * missing or non-numeric timestamp gives 0.
     */
    val start: Long = parseServerDateTime(listing.start).takeIf { it > 0 } ?: (listing.startTimestamp?.toLongOrNull() ?: 0L) * 1000
    val end: Long = parseServerDateTime(listing.end).takeIf { it > 0 } ?: (listing.stopTimestamp?.toLongOrNull() ?: 0L) * 1000
    val title: String = if (listing.isExternalEpg) listing.title ?: "" else decodeBase64Text(listing.title)

    /**
     * The range is half-open: a time equal to end is not current, so back-to-back programmes never
     * both match.
     */
    fun isCurrent(now: Long): Boolean = now in start until end
}
