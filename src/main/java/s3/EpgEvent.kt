/*
 * A mutable holder for one parsed guide programme. Both external timestamps stay 0 until something
 * sets them.
 */
package s3

/** One XMLTV programme: start/stop as written in the feed ("yyyyMMddHHmmss +HHMM"). */
class EpgEvent {
    var title: String? = null
    var start: String? = null
    var stop: String? = null
    var description: String? = null
    var channelId: String? = null
    var externalStartTimeStamp: Long = 0
    var externalStopTimeStamp: Long = 0
}
