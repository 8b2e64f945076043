/*
 * Callbacks for sharing, inspecting, deleting or renaming a FileModel; delete also receives a
 * position.
 */
package app.listener

import com.velbevel.ndplayer.models.FileModel

interface FileActionListener {
    fun onShare(fileModel: FileModel)
    fun onInfo(fileModel: FileModel)
    fun onDelete(fileModel: FileModel, position: Int)
    fun onRename(fileModel: FileModel)
}
