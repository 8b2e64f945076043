/*
 * Describes a category with id, name, type, selection flag, image URL, user id and position,
 * filled by Gson and parceled field by field; equality depends on categoryId alone.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CategoryModel() : Parcelable {
    @SerializedName("category_id")
    var categoryId: String? = null

    @SerializedName("category_name")
    var categoryName: String? = null

    @SerializedName("category_type")
    var categoryType: String? = null

    var isSelected: Boolean = false
    @JvmField
    var imageUrl: String? = ""

    @JvmField
    @SerializedName("userid")
    var userId: String = ""

    var position : Int = 0

    fun setUserId(userId: String) {
        this.userId = userId
    }

    /**
     * Equal only when both objects are exactly CategoryModel, not a subclass, and their categoryId
     * values match, including both null; name, selection and position are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != CategoryModel::class.java) return false
        return categoryId == (other as CategoryModel).categoryId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(categoryType)
        // The boolean is stored as a byte, 1 or 0, and createFromParcel treats any nonzero byte as
        // true.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(imageUrl)
        parcel.writeString(userId)
        parcel.writeInt(position)
    }

    companion object CREATOR : Parcelable.Creator<CategoryModel> {
        override fun createFromParcel(parcel: Parcel): CategoryModel {
            val c = CategoryModel()
            c.categoryId = parcel.readString()
            c.categoryName = parcel.readString()
            c.categoryType = parcel.readString()
            c.isSelected = parcel.readByte().toInt() != 0
            c.imageUrl = parcel.readString()
            // userId is non-null, so a null string read here becomes "-1".
            c.setUserId(parcel.readString() ?: "-1")
            c.position = parcel.readInt()
            return c
        }

        override fun newArray(size: Int): Array<CategoryModel?> {
            return arrayOfNulls(size)
        }
    }
}
