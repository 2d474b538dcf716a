/*
 * Gson fills the fields by their serialized names, and Parcelable carries the same fields between
 * Android components. The parcel constructor reads back exactly the sequence writeToParcel writes,
 * so an added or moved field must change both together.
 */
package com.youzan.mobile.zanim.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A quick reply, as the gateway sends it and as the QuickReply table of ZanIMDB stores it.
 */
@Keep
class QuickReply() : Parcelable {
    /**
     * The primary no-argument constructor lets Gson start from these defaults, so keys missing
     * from the JSON leave zero or an empty string.
     */
    @SerializedName("id") var id: Long = 0L
    @SerializedName("adminId") var adminId: String = ""
    @SerializedName("kdtId") var kdtId: String = ""
    @SerializedName("message") var message: String = ""
    @SerializedName("keyword") var keyword: String = ""
    @SerializedName("updatedAt") var updatedAt: Long = 0L
    @SerializedName("groupId") var groupId: Long = 0L
    @SerializedName("weight") var weight: Int = 0
    @SerializedName("count") var count: Int = 0
    @SerializedName("index") var index: Int = 0
    @SerializedName("groupName") var groupName: String = ""
    @SerializedName("isDeleted") var deleted: Int = 0
    @SerializedName("version") var version: Long = 0L
    @SerializedName("text1") var text1: String = ""
    @SerializedName("int1") var int1: Int = 0
    @SerializedName("text2") var text2: String = ""
    @SerializedName("int2") var int2: Int = 0
    @SerializedName("text3") var text3: String = ""
    @SerializedName("int3") var int3: Int = 0
    @SerializedName("text4") var text4: String = ""
    @SerializedName("int4") var int4: Int = 0

    /**
     * Each string read falls back to an empty string when the parcel holds null, keeping every
     * string property non-null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        adminId = parcel.readString() ?: ""
        kdtId = parcel.readString() ?: ""
        message = parcel.readString() ?: ""
        keyword = parcel.readString() ?: ""
        updatedAt = parcel.readLong()
        groupId = parcel.readLong()
        weight = parcel.readInt()
        count = parcel.readInt()
        index = parcel.readInt()
        groupName = parcel.readString() ?: ""
        deleted = parcel.readInt()
        version = parcel.readLong()
        text1 = parcel.readString() ?: ""
        int1 = parcel.readInt()
        text2 = parcel.readString() ?: ""
        int2 = parcel.readInt()
        text3 = parcel.readString() ?: ""
        int3 = parcel.readInt()
        text4 = parcel.readString() ?: ""
        int4 = parcel.readInt()
    }

    /**
     * This order is the parcel layout: longs, strings and ints interleave, and a reader that skips
     * or swaps one reads every later value from the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(adminId)
        parcel.writeString(kdtId)
        parcel.writeString(message)
        parcel.writeString(keyword)
        parcel.writeLong(updatedAt)
        parcel.writeLong(groupId)
        parcel.writeInt(weight)
        parcel.writeInt(count)
        parcel.writeInt(index)
        parcel.writeString(groupName)
        parcel.writeInt(deleted)
        parcel.writeLong(version)
        parcel.writeString(text1)
        parcel.writeInt(int1)
        parcel.writeString(text2)
        parcel.writeInt(int2)
        parcel.writeString(text3)
        parcel.writeInt(int3)
        parcel.writeString(text4)
        parcel.writeInt(int4)
    }

    /**
     * Zero because no field is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild parcels.
     */
    companion object CREATOR : Parcelable.Creator<QuickReply> {
        override fun createFromParcel(parcel: Parcel): QuickReply = QuickReply(parcel)

        /**
         * Elements stay null until the caller fills them.
         */
        override fun newArray(size: Int): Array<QuickReply?> = arrayOfNulls(size)
    }
}
