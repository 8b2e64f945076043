/*
 * Holds one saved login profile and carries it between screens as a Parcelable; the Parcel
 * constructor reads the six strings in exactly the order writeToParcel writes them.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One saved profile (table multi_users): p1 user name, p2 password, p3 server or playlist URL;
 * type is "xtream code api" or "xtream code m3u".
 */
class MultiUserDBModel() : Parcelable {
    var userid: String? = null
    var name: String = ""
    var type: String = ""
    var p1: String = ""
    var p2: String = ""
    var p3: String = ""

    /**
     * Only userid may stay null; a null read for any other field becomes an empty string.
     */
    constructor(parcel: Parcel) : this() {
        userid = parcel.readString()
        name = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        p1 = parcel.readString() ?: ""
        p2 = parcel.readString() ?: ""
        p3 = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userid)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(p1)
        parcel.writeString(p2)
        parcel.writeString(p3)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so it compiles to the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<MultiUserDBModel> {
        override fun createFromParcel(parcel: Parcel): MultiUserDBModel = MultiUserDBModel(parcel)

        override fun newArray(size: Int): Array<MultiUserDBModel?> = arrayOfNulls(size)
    }
}
