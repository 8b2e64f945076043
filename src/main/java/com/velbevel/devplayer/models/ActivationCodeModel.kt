/*
 * Holds the authentication block of a JSON response, with Gson filling the property from the key
 * "authentification", and lets it pass between Android components as a Parcelable.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActivationCodeModel(
    @SerializedName("authentification")
    var authentication: Authentication? = null,
) : Parcelable {
    /**
     * Reads the nested Authentication with its own class loader, mirroring writeToParcel; a null
     * written there comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Authentication::class.java.classLoader),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(authentication, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivationCodeModel> {
        override fun createFromParcel(parcel: Parcel): ActivationCodeModel {
            return ActivationCodeModel(parcel)
        }

        override fun newArray(size: Int): Array<ActivationCodeModel?> {
            return arrayOfNulls(size)
        }
    }
}
