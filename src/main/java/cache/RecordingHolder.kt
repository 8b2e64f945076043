/*
 * A single process-wide slot for one video list. The writer calls setInstance and then setFiles,
 * and the player reads the list through getInstance and getRec.
 */
package cache

import com.velbevel.ndplayer.models.FileModel

/**
 * The video list last shown (recordings or a folder's videos), which the file player steps
 * through with next/previous.
 */
class RecordingHolder {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes afterwards are
     * visible to the player.
     */
    @JvmField
    var recordings: ArrayList<FileModel>? = null

    fun setFiles(files: ArrayList<FileModel>?) {
        recordings = files
    }

    fun getRec(): ArrayList<FileModel>? = recordings

    companion object {
        /**
         * Null until setInstance runs.
         */
        @JvmField
        var instance: RecordingHolder? = null

        @JvmStatic
        fun getInstance(): RecordingHolder? = instance

        /**
         * A new holder replaces the old one for every reader, and the previous list goes with it.
         */
        @JvmStatic
        fun setInstance(holder: RecordingHolder?) {
            instance = holder
        }
    }
}
