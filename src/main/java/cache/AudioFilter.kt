/*
 * A single process-wide slot for one audio file list. One screen stores it through setInstance and
 * setFiles, and the player reads it back through getInstance and getAudio.
 */
package cache

import com.velbevel.ndplayer.models.FileModel

/** Audio files of the folder last opened in DetailActivity: the playlist of FilePlayerActivity. */
class AudioFilter {

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up here.
     */
    @JvmField
    var audioFiles: ArrayList<FileModel>? = null

    fun setFiles(files: ArrayList<FileModel>?) {
        audioFiles = files
    }

    fun getAudio(): ArrayList<FileModel>? = audioFiles

    companion object {
        /**
         * Null until setInstance runs, so getInstance callers must handle null.
         */
        @JvmField
        var instance: AudioFilter? = null

        @JvmStatic
        fun getInstance(): AudioFilter? = instance

        @JvmStatic
        fun setInstance(filter: AudioFilter?) {
            instance = filter
        }
    }
}
