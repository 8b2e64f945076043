/*
 * The item is nullable, so implementations must tolerate a null stream.
 */
package app.actions

import com.velbevel.devplayer.models.StreamDataModel

/**
 * Drops one stream from the list that shows it (a favourite or recent entry removed from its row).
 */
interface StreamRemoveListener {
    fun removeItem(item: StreamDataModel?)
}
