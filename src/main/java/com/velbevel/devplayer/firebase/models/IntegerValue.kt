/*
 * Holds one nullable Int that Gson reads from a nested object keyed integerValue, and moves it
 * through a Parcel with its null state kept.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IntegerValue(
    @SerializedName("integerValue") var integerValue: Int? = 0
) : Parcelable {
    /**
     * The as? Int cast turns a null or any non-Int value into null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(integerValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntegerValue> {
        override fun createFromParcel(parcel: Parcel): IntegerValue {
            return IntegerValue(parcel)
        }

        override fun newArray(size: Int): Array<IntegerValue?> {
            return arrayOfNulls(size)
        }
    }
}
