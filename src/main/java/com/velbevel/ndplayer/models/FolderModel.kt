/*
 * A plain holder with public fields and no logic; type uses the same two labels as
 * FileModel.label.
 */
package com.velbevel.ndplayer.models

/**
 * One folder of local media: name = parent path, path = folder name shown, type =
 * "type_video"/"type_audio", videoCount = files in it.
 */
class FolderModel {
    @JvmField var name: String? = null
    @JvmField var path: String? = null
    @JvmField var type: String? = null
    @JvmField var videoCount: Int = 0
}
