/*
 * One process-wide field; a reader sees a change only when it reads the field again.
 */
package app.shared

/**
 * The media type chosen on the local-media main screen (0 and 1 pick the two lists); the
 * dispatchers set it and MainActivity.updateSelectedType reads it.
 */
object SelectionState {
    @JvmField
    var selectedType = 0
}
