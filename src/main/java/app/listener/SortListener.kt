/*
 * A single callback that delivers the chosen sort type as an integer.
 */
package app.listener

interface SortListener {
    fun onSortSelected(sortType: Int)
}
