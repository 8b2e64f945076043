/*
 * Top-level record that wraps a Fields object under the JSON key fields, and parcelling it nests
 * the whole Fields parcel inside its own.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("fields") var fields: Fields? = null
) : Parcelable {
    /**
     * Reads the nested Fields using its class loader, and a null fields comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Fields::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(fields, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
