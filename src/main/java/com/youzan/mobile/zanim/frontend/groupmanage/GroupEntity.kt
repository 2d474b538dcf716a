/*
 * Quick-reply group record that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. Only kdtId, name, adminId, weight and id travel through a Parcel, so the text
 * and int fields come back as their defaults.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GroupEntity @JvmOverloads constructor(
        @SerializedName("kdtId")
        var kdtId: Long = 0,
        @SerializedName("name")
        var name: String = "",
        @SerializedName("adminId")
        var adminId: Long = 0,
        @SerializedName("weight")
        var weight: Int = 1,
        @SerializedName("id")
        var id: Long = 0L,
        @SerializedName("text1")
        var text1: String = "",
        @SerializedName("int1")
        var int1: Int = 0,
        @SerializedName("text2")
        var text2: String = "",
        @SerializedName("int2")
        var int2: Int = 0,
        @SerializedName("text3")
        var text3: String = "",
        @SerializedName("int3")
        var int3: Int = 0,
        @SerializedName("text4")
        var text4: String = "",
        @SerializedName("int4")
        var int4: Int = 0
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel wrote them. The five arguments map by
     * position to the first five constructor parameters, and the rest keep their defaults.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readInt(),
            parcel.readLong()) {
    }

    /**
     * The order must match the Parcel constructor, because a Parcel carries no field names.
     * Swapping two writes would silently swap adminId and id on the other side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(kdtId)
        parcel.writeString(name)
        parcel.writeLong(adminId)
        parcel.writeInt(weight)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where the Android framework looks for
         * it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupEntity> {
            override fun createFromParcel(parcel: Parcel): GroupEntity {
                return GroupEntity(parcel)
            }

            override fun newArray(size: Int): Array<GroupEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

}
