/*
 * An external-player entry that carries Gson keys for backup JSON and can be sent between
 * components as a Parcelable. The parcel constructor reads the id and then the three strings in
 * the order writeToParcel writes them. Any null string becomes "", so the properties stay
 * non-null.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable

class ExternalPlayerModelClass() : Parcelable {

    var playerId: Int = 0
    // Backup JSON keys (BackupHelper): the table's column names.
    @com.google.gson.annotations.SerializedName("appname")
    var playerUrl: String = ""
    @com.google.gson.annotations.SerializedName("packagename")
    var playerName: String = ""
    var packageName: String = ""


    /**
     * Reads must stay in step with writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        playerId = parcel.readInt()
        playerUrl = parcel.readString() ?: ""
        playerName = parcel.readString() ?: ""
        packageName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(playerId)
        parcel.writeString(playerUrl)
        parcel.writeString(playerName)
        parcel.writeString(packageName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExternalPlayerModelClass> {
        override fun createFromParcel(parcel: Parcel): ExternalPlayerModelClass {
            return ExternalPlayerModelClass(parcel)
        }

        override fun newArray(size: Int): Array<ExternalPlayerModelClass?> {
            return arrayOfNulls(size)
        }
    }

}
