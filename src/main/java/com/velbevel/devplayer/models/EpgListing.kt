/*
 * An EPG programme entry that Gson fills from JSON through the @SerializedName keys, and that can
 * be passed between Android components as a Parcelable. The last five fields carry no key
 * annotation. The parcel constructor rebuilds an object by reading values in exactly the order
 * writeToParcel writes them, and CREATOR gives the framework access to both.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EpgListing(

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("epg_id")
    var epgId: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("lang")
    var lang: String? = null,

    @SerializedName("start")
    var start: String? = null,

    @SerializedName("end")
    var end: String? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("channel_id")
    var channelId: String? = null,

    @SerializedName("start_timestamp")
    var startTimestamp: String? = null,

    @SerializedName("stop_timestamp")
    var stopTimestamp: String? = null,

    @SerializedName("has_archive")
    var hasArchive : Int? = null,

    var isExternalEpg: Boolean = false,
    var externalStartTimeStamp: Long = 0,
    var externalStopTimeStamp: Long = 0,
    var startT: String? = null,
    var endT: String? = null

) : Parcelable {
    /**
     * Values are read by position, so this list must match writeToParcel field for field; adding
     * or reordering a field in only one place shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(epgId)
        parcel.writeString(title)
        parcel.writeString(lang)
        parcel.writeString(start)
        parcel.writeString(end)
        parcel.writeString(description)
        parcel.writeString(channelId)
        parcel.writeString(startTimestamp)
        parcel.writeString(stopTimestamp)
        // writeValue records a type tag, so a null hasArchive comes back as null rather than 0;
        // the constructor's readValue with as? Int relies on this.
        parcel.writeValue(hasArchive)
        // The Boolean is stored as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        parcel.writeByte(if (isExternalEpg) 1 else 0)
        parcel.writeLong(externalStartTimeStamp)
        parcel.writeLong(externalStopTimeStamp)
        parcel.writeString(startT)
        parcel.writeString(endT)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR so the framework can find it as the Parcelable factory.
     */
    companion object CREATOR : Parcelable.Creator<EpgListing> {
        override fun createFromParcel(parcel: Parcel): EpgListing {
            return EpgListing(parcel)
        }

        /**
         * The framework fills the slots of this all-null array itself.
         */
        override fun newArray(size: Int): Array<EpgListing?> {
            return arrayOfNulls(size)
        }
    }
}
