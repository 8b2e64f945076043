/*
 * Callbacks from the EPG grid. Each carries grid positions plus the tapped channel or programme,
 * which may be null.
 */
package listeners

import epgmodels.ChannelKey
import epgmodels.EpgEntry

/** Taps on the EPG grid: a channel cell, a programme cell, or the "now" button. */
interface EPGClickListener {
    fun onChannelClicked(programPosition: Int, channel: ChannelKey?)
    fun onProgramClicked(channel: Int, program: Int, epgEntry: EpgEntry?)
    fun onScrollToNow()
}
