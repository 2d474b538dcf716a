/*
 * Gson-mapped online state holding mobile and web flags, an integer receiveNumberMax and an
 * integer status, none of which has a default.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class Online(
    @SerializedName("isMobileOnline") val isMobileOnline: Boolean,
    @SerializedName("isWebOnline") val isWebOnline: Boolean,
    @SerializedName("receiveNumberMax") val receiveNumberMax: Int,
    @SerializedName("status") val status: Int
)
