/*
 * Holds a username and password that Gson fills from the JSON keys of those names. It is also a
 * Parcelable, and the parcel constructor reads the two strings in the same order that
 * writeToParcel writes them.
 */
package com.velbevel.devplayer.models.codeactivator

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActivationCodeLoginDetailModel(
    @SerializedName("username")
    var username: String? = null,
    @SerializedName("password")
    var password: String? = null
) : Parcelable {
    /**
     * Either value may come back null, which the nullable fields allow.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a Parcelable's CREATOR to rebuild objects, and this one hands each parcel
     * to the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ActivationCodeLoginDetailModel> {
        override fun createFromParcel(parcel: Parcel): ActivationCodeLoginDetailModel {
            return ActivationCodeLoginDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<ActivationCodeLoginDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
