/*
 * Pairs a stream data object with its category so both can be passed together as one Parcelable.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable

class CategoryStreamModel() : Parcelable {
    var streamData: StreamDataModel? = null
    var category: CategoryModel? = null

    /**
     * Reads streamData then category, the same order writeToParcel writes them, each with its own
     * class loader; either one comes back null if null was written.
     */
    constructor(parcel: Parcel) : this() {
        streamData = parcel.readParcelable(StreamDataModel::class.java.classLoader)
        category = parcel.readParcelable(CategoryModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(streamData, flags)
        parcel.writeParcelable(category, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryStreamModel> {
        override fun createFromParcel(parcel: Parcel): CategoryStreamModel {
            return CategoryStreamModel(parcel)
        }

        override fun newArray(size: Int): Array<CategoryStreamModel?> {
            return arrayOfNulls(size)
        }
    }
}
