/*
 * Plain vars on a Kotlin object that every player and launcher reads and writes directly.
 */
package app.util

/**
 * What the players are playing now: the stream type set when a player starts (the launcher calls
 * it nativePlayerType), the local media type and the source of a local file list.
 */
object PlayerState {
    @JvmField var streamType: String? = null
    @JvmField var mediaType: String? = null
    @JvmField var sourceId: String? = null

    /**
     * An alias property: reading or writing it goes straight to streamType, so both names always
     * hold the same value.
     */
    var nativePlayerType: String?
        get() = streamType
        set(value) { streamType = value }

    /**
     * Returns the object itself, for Java callers that expect a getInstance accessor.
     */
    @JvmStatic
    fun getInstance(): PlayerState = this
}
