/*
 * Nothing here creates the instance: it starts null and must be assigned before files is read.
 */
package app.cache

import com.velbevel.ndplayer.models.FileModel

/** The video files found by the last MediaStore scan. */
class VideoCache {
    var files: ArrayList<FileModel>? = null

    companion object {
        @JvmStatic
        var instance: VideoCache? = null
    }
}
