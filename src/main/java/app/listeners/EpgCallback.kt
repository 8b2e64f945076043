/*
 * A successful load may still deliver a null model, and onError carries no details.
 */
package app.listeners

import com.velbevel.devplayer.models.SingleEPGModel

/** Result of a short EPG request. */
interface EpgCallback {
    fun onEpgLoaded(epg: SingleEPGModel?)
    fun onError()
}
