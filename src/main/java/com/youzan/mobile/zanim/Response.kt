/*
 * Carries one message from the IM connection. Its fields are named for JSON through Gson, and it
 * has a Parcelable form so it can be passed between Android components. writeToParcel and the
 * Parcel constructor must handle the six fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.youzan.mobile.zanim

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Response(@SerializedName("version") val version: Int,
                    @SerializedName("reqType") val reqType: Int,
                    @SerializedName("reqId") val reqId: String,
                    @SerializedName("requestChannel") val requestChannel: String,
                    @SerializedName("body") val body: String,
                    @SerializedName("status") val status: Int) : Parcelable {

    /**
     * The write order is version, reqType, reqId, requestChannel, body, status, and the
     * constructor below reads them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeInt(reqType)
        parcel.writeString(reqId)
        parcel.writeString(requestChannel)
        parcel.writeString(body)
        parcel.writeInt(status)
    }

    /**
     * The !! on each string relies on writeToParcel having written a non-null value, which holds
     * because these properties are non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt())

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Response> {
        override fun createFromParcel(parcel: Parcel): Response = Response(parcel)

        override fun newArray(size: Int): Array<Response?> = arrayOfNulls(size)
    }


}
