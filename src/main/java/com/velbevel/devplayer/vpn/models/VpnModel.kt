/*
 * Holds one VPN profile's settings and makes it Parcelable so it can pass between Android
 * components. The parcel constructor reads fields in exactly the order writeToParcel writes them
 * (vpnType, five strings, protocol, then config), so any reordering must change both sides.
 */
package com.velbevel.devplayer.vpn.models

import android.os.Parcel
import android.os.Parcelable

class VpnModel() : Parcelable {

    var vpnType = 0
    var name = ""
    var country = ""
    var server = ""
    var username = ""
    var password = ""
    var config = ""
    var protocol = 0

    constructor(parcel: Parcel) : this() {
        vpnType = parcel.readInt()
        // A null string read back becomes an empty string, keeping every field non-null.
        name = parcel.readString() ?: ""
        country = parcel.readString() ?: ""
        server = parcel.readString() ?: ""
        username = parcel.readString() ?: ""
        password = parcel.readString() ?: ""
        protocol = parcel.readInt()
        config = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(vpnType)
        parcel.writeString(name)
        parcel.writeString(country)
        parcel.writeString(server)
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeInt(protocol)
        parcel.writeString(config)
    }

    /**
     * Named CREATOR so the Android framework finds the creator that every Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<VpnModel> {
        override fun createFromParcel(parcel: Parcel): VpnModel {
            return VpnModel(parcel)
        }

        override fun newArray(size: Int): Array<VpnModel?> {
            return arrayOfNulls(size)
        }
    }
}
