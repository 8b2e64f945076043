/*
 * Asks StreamFragment to load streams for its category whenever the action fires.
 */
package app.epg

import app.listeners.ActionListener

class ReloadListener(
    private val fragment: StreamFragment
) : ActionListener {

    override fun onAction() {
        fragment.loadStreamsForCategory()
    }
}
