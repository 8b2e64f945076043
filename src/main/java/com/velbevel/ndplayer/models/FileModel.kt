/*
 * Carries one scanned media file between components as a Parcelable. writeToParcel and the Parcel
 * constructor move the same nine fields in the same order. The File travels as its path string,
 * and mimeType comes back as an empty string, never null.
 */
package com.velbevel.ndplayer.models

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * One local media file as the scanners fill it: title = full path (MediaStore DATA), path =
 * display name, mimeType = duration text, key = media id, label = "type_video"/"type_audio".
 */
class FileModel() : Parcelable {
    @JvmField var title: String? = null
    @JvmField var file: File? = null
    @JvmField var path: String? = null
    @JvmField var key: String? = null
    var label: String? = null
    var mimeType: String = ""
    var thumbnailPath: String? = null
    var subtitle: String? = null
    /** Last play position in ms. */
    var watchTime: Long = 0

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        // A null path reads back as a null file, not as a File with an empty path.
        file = parcel.readString()?.let { File(it) }
        path = parcel.readString()
        key = parcel.readString()
        label = parcel.readString()
        mimeType = parcel.readString() ?: ""
        thumbnailPath = parcel.readString()
        subtitle = parcel.readString()
        // Reads must mirror writeToParcel field for field; a field added to only one side shifts
        // every later read.
        watchTime = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(file?.path)
        parcel.writeString(path)
        parcel.writeString(key)
        parcel.writeString(label)
        parcel.writeString(mimeType)
        parcel.writeString(thumbnailPath)
        parcel.writeString(subtitle)
        parcel.writeLong(watchTime)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FileModel> {
        override fun createFromParcel(parcel: Parcel): FileModel = FileModel(parcel)

        override fun newArray(size: Int): Array<FileModel?> = arrayOfNulls(size)
    }
}
