/*
 * Request envelope that Gson serializes under the listed field names and that can also cross
 * processes as a Parcelable. requestChannel and body are optional.
 */
package com.youzan.mobile.zanim

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Request constructor(
    @SerializedName("version")
    val version: Int,
    @SerializedName("reqType")
    val reqType: Int,
    @SerializedName("reqId")
    val reqId: String,
    @SerializedName("requestChannel")
    val requestChannel: String? = null,
    @SerializedName("body")
    val body: String? = null
) : Parcelable {
    /**
     * Fields are read in the exact order writeToParcel writes them, and reordering either side
     * shifts every later value. reqId must be non-null or the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    /**
     * requestChannel is left out of this string.
     */
    override fun toString(): String {
        return "version: $version, reqType: $reqType, reqId: $reqId, body: $body"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeInt(reqType)
        parcel.writeString(reqId)
        parcel.writeString(requestChannel)
        parcel.writeString(body)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Request> {
        override fun createFromParcel(parcel: Parcel): Request {
            return Request(parcel)
        }

        override fun newArray(size: Int): Array<Request?> {
            return arrayOfNulls(size)
        }
    }
}
