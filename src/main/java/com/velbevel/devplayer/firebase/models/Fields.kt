/*
 * Groups the nullable typed wrappers that make up one record. Gson reads each one from the JSON
 * key in its annotation, and for p_name and app_sort that key differs from the Kotlin name. The
 * Parcel constructor and writeToParcel must handle the ten members in the same order, because a
 * Parcel carries only positions and no names.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Fields(
    @SerializedName("status")
    var status: StringValue? = null,

    @SerializedName("p_name")
    var pName: StringValue? = null,

    @SerializedName("pEnd")
    var pEnd: StringValue? = null,

    @SerializedName("p3")
    var p3: StringValue? = null,

    @SerializedName("mobAdId")
    var mobAdId: StringValue? = null,

    @SerializedName("fbAdId")
    var fbAdId: StringValue? = null,

    @SerializedName("app_sort")
    var appSort: StringValue? = null,

    @SerializedName("isGoogleLol")
    var isGoogleLol: BooleanValue? = null,

    @SerializedName("isMediation")
    var isMediation: BooleanValue? = null,

    @SerializedName("IsImmediateUpdate")
    var IsImmediateUpdate: IntegerValue? = null
) : Parcelable {
    /**
     * Reads the members back in the exact order writeToParcel writes them, and each slot's class
     * loader must match its wrapper type, so swapping two lines gives a wrong or failed read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(StringValue::class.java.classLoader),
        parcel.readParcelable(StringValue::class.java.classLoader),
        parcel.readParcelable(StringValue::class.java.classLoader),
        parcel.readParcelable(StringValue::class.java.classLoader),
        parcel.readParcelable(StringValue::class.java.classLoader),
        parcel.readParcelable(StringValue::class.java.classLoader),
        parcel.readParcelable(StringValue::class.java.classLoader),
        parcel.readParcelable(BooleanValue::class.java.classLoader),
        parcel.readParcelable(BooleanValue::class.java.classLoader),
        parcel.readParcelable(IntegerValue::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null member is written as a null marker and comes back as null, so JSON keys that were
        // absent stay absent after a round trip.
        parcel.writeParcelable(status, flags)
        parcel.writeParcelable(pName, flags)
        parcel.writeParcelable(pEnd, flags)
        parcel.writeParcelable(p3, flags)
        parcel.writeParcelable(mobAdId, flags)
        parcel.writeParcelable(fbAdId, flags)
        parcel.writeParcelable(appSort, flags)
        parcel.writeParcelable(isGoogleLol, flags)
        parcel.writeParcelable(isMediation, flags)
        parcel.writeParcelable(IsImmediateUpdate, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion to rebuild a Fields instance from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Fields> {
        override fun createFromParcel(parcel: Parcel): Fields {
            return Fields(parcel)
        }

        override fun newArray(size: Int): Array<Fields?> {
            return arrayOfNulls(size)
        }
    }
}
