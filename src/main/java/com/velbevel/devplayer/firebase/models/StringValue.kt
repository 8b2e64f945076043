/*
 * Holds one nullable String that Gson reads from a nested object keyed stringValue, and moves it
 * through an Android Parcel.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StringValue(
    @SerializedName("stringValue") var stringValue: String? = null
) : Parcelable {
    /**
     * readString returns null when writeToParcel wrote a null, so a missing value stays null after
     * a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stringValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StringValue> {
        override fun createFromParcel(parcel: Parcel): StringValue {
            return StringValue(parcel)
        }

        override fun newArray(size: Int): Array<StringValue?> {
            return arrayOfNulls(size)
        }
    }
}
