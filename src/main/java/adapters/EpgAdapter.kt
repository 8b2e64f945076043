/*
 * Copies a nullable channel map into two parallel lists, so getEvents(i) holds the programmes of
 * getChannel(i); a null map gives zero channels.
 */
package adapters

import epgmodels.ChannelKey
import epgmodels.EpgEntry

/** The EPG grid's data: channels in insertion order, each with its programmes sorted by start. */
class EpgAdapter(data: Map<ChannelKey, List<EpgEntry>>?) {
    private val channels: List<ChannelKey> = data?.keys?.toList() ?: emptyList()
    /**
     * data!! runs only when channels is non-empty, so data is non-null here; a key with no list
     * gets an empty one.
     */
    private val events: List<List<EpgEntry>> = channels.map { key -> data!![key].orEmpty().sortedBy { it.start } }

    fun getChannelCount(): Int = channels.size
    fun getChannel(position: Int): ChannelKey = channels[position]
    fun getEvents(channelPosition: Int): List<EpgEntry> = events[channelPosition]
    fun hasData(): Boolean = channels.isNotEmpty()
}
