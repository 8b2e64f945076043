/*
 * The whole ClearRequest of the row is passed, not its position.
 */
package app.callbacks

import app.models.ClearRequest

/** A "clear" row of the Clear Data list was clicked. */
interface DeleteClickListener {
    fun onDeleteClick(item: ClearRequest)
}
