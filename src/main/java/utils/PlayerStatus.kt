/*
 * A forwarding object. isClosed reads and writes the app-wide isConnected value, and isPlayAllowed
 * calls isPlaybackAllowed.
 */
package utils

import app.util.isConnected
import app.util.isPlaybackAllowed

/** StreamPlayerActivity's names for the shared player-closed flag and the playback check. */
object PlayerStatus {
    var isClosed: Boolean
        get() = isConnected
        set(value) { isConnected = value }

    fun isPlayAllowed(): Boolean = isPlaybackAllowed()
}
