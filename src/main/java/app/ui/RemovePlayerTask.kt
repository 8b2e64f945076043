/*
 * Removes an external player once the user confirms it. onConfirm deletes the player by name
 * through ExternalPlayerRepo. If any row was deleted, it also drops that position from the
 * adapter's list, refreshes the adapter and tells its listener when the list is empty. Either way
 * it shows a toast.
 */
package app.ui

import app.callback.ConfirmCallback
import app.database.ExternalPlayerRepo
import app.util.MessageToast
import com.player.classicoplu.R

class RemovePlayerTask(
    private val adapter: PlayerAdapter,
    private val playerName: String,
    private val position: Int
) : ConfirmCallback {

    override fun onConfirm() {
        val repository = ExternalPlayerRepo(adapter.context)
        val removedCount = repository.removePlayer(playerName)
        // A zero count leaves the list untouched, so the screen still matches the database.
        if (removedCount > 0) {
            adapter.players.removeAt(position)
            adapter.notifyDataSetChanged()
            adapter.notifyItemRemoved(position)
            if (adapter.players.isEmpty()) {
                adapter.listener.onListEmpty()
            }
            MessageToast.show(adapter.context.getString(R.string.removed_external_player), 2000, 1)
        } else {
            MessageToast.show(" error on Removed player", 3000, 3)
        }
    }

    override fun onCancel() {
        // Action not required on cancel
    }
}
