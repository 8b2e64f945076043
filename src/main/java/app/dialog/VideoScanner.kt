/*
 * Scans MediaStore for external videos and keeps the rows whose file on disk has data. It stores
 * them as FileModels in the shared VideoCache and returns their paths in the same order. Any
 * exception yields null instead of a list.
 */
package app.dialog

import android.app.Activity
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import com.velbevel.ndplayer.models.FileModel

import app.cache.VideoCache

import java.io.File

object VideoScanner {

    fun queryVideoFiles(context: Activity): ArrayList<String>? {
        return try {
            val addStorage: ArrayList<FileModel> = arrayListOf()
            val externalContent: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val selectColumn = arrayOf(
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DURATION,
                MediaStore.Files.FileColumns._ID
            )
            val cursor: Cursor? =
                context.contentResolver.query(externalContent, selectColumn, null, null, null)
            val mediaPaths = arrayListOf<String>()
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    // Column indices follow selectColumn: 0 path, 1 display name, 2 duration, 3
                    // id.
                    val file = File(cursor.getString(0))
                    // File.length() is 0 for missing or empty files, so such rows are skipped.
                    if (file.length() > 0) {

                        val fileModel = FileModel()
                        fileModel.title = cursor.getString(0)
                        fileModel.file = file
                        fileModel.path = cursor.getString(1) ?: ""
                        fileModel.mimeType = cursor.getString(2) ?: ""
                        fileModel.key = cursor.getString(3)
                        fileModel.label = "type_video"
                        addStorage.add(fileModel)
                        mediaPaths.add(cursor.getString(0))

                    }
                }
                // A null cursor skips the loop, giving an empty list and an empty cache.
                cursor.close()
            }


            // Creates the shared cache on first use; each scan replaces its files list wholesale.
            if (VideoCache.instance == null) VideoCache.instance = VideoCache()
            VideoCache.instance?.apply {
                files = addStorage
            }

            mediaPaths

        } catch (e: Exception) {
            null
        }
    }

}
