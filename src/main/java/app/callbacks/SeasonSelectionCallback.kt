/*
 * Passes the season number together with the new checked state of its control.
 */
package app.callbacks

/** A season chosen in a season list or pager. */
interface SeasonSelectionCallback {
    fun onSeasonSelected(seasonNumber: Int, isChecked: Boolean)
}
