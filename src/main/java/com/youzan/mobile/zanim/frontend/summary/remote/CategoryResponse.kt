/*
 * Describes one consultation category from the server and lets it pass between Android components
 * as a Parcelable. Gson fills the fields from JSON, while the Parcel constructor and writeToParcel
 * copy them by hand in one fixed order.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CategoryResponse(
        @SerializedName("sequence")
        val sequence: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("pid")
        val pid: Long,
        @SerializedName("id")
        val id: Long
) : Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them, so swapping any pair
         * would mix up the values.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(sequence)
                parcel.writeString(name)
                parcel.writeLong(pid)
                parcel.writeLong(id)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android looks up this static CREATOR to rebuild instances and typed arrays from a
         * Parcel.
         */
        companion object CREATOR : Parcelable.Creator<CategoryResponse> {
                override fun createFromParcel(parcel: Parcel): CategoryResponse {
                        return CategoryResponse(parcel)
                }

                override fun newArray(size: Int): Array<CategoryResponse?> {
                        return arrayOfNulls(size)
                }
        }
}
