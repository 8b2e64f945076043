/*
 * Carries a single dns string, filled by Gson from the JSON key "dns", and parcels it as one
 * string so it can travel in Intents or Bundles.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppUpdateDataModel(
    @SerializedName("dns")
    var dns: String? = null,
) : Parcelable {
    /**
     * Reads back the one string that writeToParcel wrote, so a null dns round-trips as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dns)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppUpdateDataModel> {
        override fun createFromParcel(parcel: Parcel): AppUpdateDataModel {
            return AppUpdateDataModel(parcel)
        }

        override fun newArray(size: Int): Array<AppUpdateDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
