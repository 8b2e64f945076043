/*
 * Models the activation reply that Gson decodes from the keys result, message and logindetails,
 * with the login details nested as an ActivationCodeLoginDetailModel. As a Parcelable, it writes
 * the two strings and then the nested object, and the parcel constructor reads them in that order.
 */
package com.velbevel.devplayer.models.codeactivator

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CodeActivatorResponseModel(
    @SerializedName("result")
    var result: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("logindetails")
    var loginDetails: ActivationCodeLoginDetailModel? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ActivationCodeLoginDetailModel::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(message)
        parcel.writeParcelable(loginDetails, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CodeActivatorResponseModel> {
        override fun createFromParcel(parcel: Parcel): CodeActivatorResponseModel {
            return CodeActivatorResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CodeActivatorResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
