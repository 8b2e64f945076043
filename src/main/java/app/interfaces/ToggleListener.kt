/*
 * Only onFavouriteChanged carries a value, the new favourite state; the other three carry nothing.
 */
package app.interfaces

/**
 * Results of the stream options menu for one row: add to playlist, favourite changed, error,
 * entry deleted.
 */
interface ToggleListener {
    fun onClick()
    fun onFavouriteChanged(isFavourite: Boolean)
    fun onError()
    fun onLongPress()
}
