/*
 * Nothing here creates the instance: it starts null, and callers must assign it before reading
 * files.
 */
package app.cache

import com.velbevel.ndplayer.models.FileModel

/** The audio files found by the last MediaStore scan. */
class AudioCache {
    var files: ArrayList<FileModel>? = null

    companion object {
        @JvmStatic
        var instance: AudioCache? = null
    }
}
